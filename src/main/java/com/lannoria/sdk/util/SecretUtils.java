package com.lannoria.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encoding of a stored password: AES with a key derived from the given key text
 * (the account), stored as Base64 text.
 */
public class SecretUtils {

    /**
     * Changing this or keySpec breaks decoding of values already stored.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the text, or null when the data was not encrypted with this key */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key usually fails the padding check and lands here, but a few wrong keys
            // decode to garbage instead.
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws GeneralSecurityException {
        // First 16 bytes of the SHA-256 of the key's UTF-8 bytes, giving an AES-128 key. The same
        // key text always gives the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
