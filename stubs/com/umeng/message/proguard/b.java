/*
 * Stand-in for the push SDK's Base64 helper (used by q and r): both ways, with
 * android.util.Base64 flags.
 */
package com.umeng.message.proguard;

import android.util.Base64;

public class b {

	public static byte[] a(String str, int flags) {
		return Base64.decode(str, flags);
	}

	public static String b(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
