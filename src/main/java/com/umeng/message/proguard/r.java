package com.umeng.message.proguard;

import android.util.Base64;

public class r {
	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

	public r()
	{
		key = b.b(key.getBytes(), Base64.DEFAULT);
	}

	public String a(String encryptedStr)
	{
		return a.b(key, encryptedStr);
	}

	public String b(String encryptedStr)
	{
		String decryptStr = a.b(key, encryptedStr);
		if (!f.a(decryptStr)) {
			try {
				return new String(b.a(decryptStr, Base64.DEFAULT));
			} catch (IllegalArgumentException e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
