package com.umeng.message.proguard;

public class r {
	private String a = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

	public r()
	{
		a = b.b(a.getBytes(), 0);
	}

	public String a(String encryptedStr)
	{
		return a_2.b(a, encryptedStr);
	}

	public String b(String encryptedStr)
	{
		String decryptStr = a_2.b(a, encryptedStr);
		if (!f.a(decryptStr)) {
			try {
				byte[] decodeStr = b.a(decryptStr, 0);
				return new String(decodeStr);
			} catch (IllegalArgumentException e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
