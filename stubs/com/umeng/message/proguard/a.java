/*
 * Stand-in for the push SDK's keyed cipher (used by q and r): a(key, text) encrypts, b(key, text)
 * decrypts what a made. Triple DES keyed by the first 24 bytes of the key (q and r pass the same
 * key text, with and without line breaks after the first 76 characters); the cipher text travels
 * as Base64 without line breaks. b answers null for text it cannot decrypt.
 */
package com.umeng.message.proguard;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class a {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String a(String key, String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String b(String key, String text) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(out, UTF8);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		byte[] keyBytes = new byte[24];
		byte[] given = key.getBytes(UTF8);
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}
}
