package com.bralenix.sms.analysis;

/**
 * The get-code answer: an XML document whose Result element holds the code, "0" when the
 * verification code was sent. Result stays null when the answer cannot be read or has none.
 */
public class CmdGetCodeResult {
	public String Result = null;

	public CmdGetCodeResult(String answer) {
		try {
			// A missing Result element also gives null.
			Result = CmdBillingRequestResult.read(answer).get("Result");
		} catch (Exception e) {
			Result = null;
		}
	}
}
