/*
 * Holds a key that the constructor replaces once with b.b of its bytes, and passes it with the
 * input to a.a or a.b. The byte overload first runs the input through b.b as well.
 */
package com.umeng.message.proguard;

import java.util.Random;

import android.util.Base64;

public class q {

	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
	private static Random random = new Random();

	public q()
	{
		key = b.b(key.getBytes(), Base64.NO_WRAP);
	}

	public String a(byte[] encryptedStr)
	{
		return a.a(key, b.b(encryptedStr, Base64.NO_WRAP));
	}

	public String a(String encryptedStr)
	{
		return a.a(key, encryptedStr);
	}

	public String b(String normalStr)
	{
		return  a.b(key, normalStr);
	}

	public static String a()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 24; i++) {
			// nextInt(25) yields 0 to 24, so each character lies between 'A' (65) and 'Y' (89).
			buffer.append((char) (random.nextInt(25) + 65));
		}
		return buffer.toString();
	}
}
