/*
 * Stand-in for the push SDK's text helper (used by r): empty-text check.
 */
package com.umeng.message.proguard;

public class f {

	public static boolean a(String str) {
		return str == null || str.length() == 0;
	}
}
