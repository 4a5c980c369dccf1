/*
 * Stand-in for kobjects' Base64 (ksoap2's companion, not served by any registry): decode hands on
 * to java.util.Base64 (MIME decoder, so line breaks are skipped).
 */
package org.kobjects.base64;

public class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
