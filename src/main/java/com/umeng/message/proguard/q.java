package com.umeng.message.proguard;

import java.util.Random;

public class q {

	private String a = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
	private static Random b_4 = new Random();

	public q()
	{
		// Replaces the literal once per instance, so every a/b call below works with the converted
		// value, not the text above.
		a = b.b(a.getBytes(), 2);
	}

	public String a(byte[] encryptedStr)
	{
		String s1 = b.b(encryptedStr, 2);
		return a_2.a(a, s1);
	}

	public String a(String encryptedStr)
	{
		return a_2.a(a, encryptedStr);
	}

	public String b(String normalStr)
	{
		return  a_2.b(a, normalStr);
	}

	public static String a()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 24; i++) {
			// nextInt(25) yields 0..24, so each character is in 'A'..'Y' and 'Z' is never
			// produced; the result is always 24 characters.
			buffer.append((char) (b_4.nextInt(25) + 65));
		}
		return buffer.toString();
	}
}
