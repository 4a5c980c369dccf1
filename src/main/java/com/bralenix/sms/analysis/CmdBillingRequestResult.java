package com.bralenix.sms.analysis;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The check answer: an XML document whose elements carry the fields below by name. error is 0 on
 * success; an answer that cannot be read, or has no error element, leaves error -1 (errorDesc says
 * why).
 */
public class CmdBillingRequestResult {
	/**
	 * Stays -1 unless a number is read from the error element.
	 */
	public int error = -1;
	public String errorDesc = null;
	public String accessNo = null;
	public String smsContent = null;
	public String validCode = null;
	public String chargeMobile = null;
	public String transactionID = null;
	public String chargeUrlPrefix = null;
	public String orderSn = null;
	public String apName = null;
	public String appName = null;
	public String chargeName = null;
	public String chargePrice = null;
	public String chargeType = null;

	/**
	 * When the answer cannot be parsed, every field but errorDesc stays null and error stays -1.
	 */
	public CmdBillingRequestResult(String answer) {
		Map<String, String> v;
		try {
			v = read(answer);
		} catch (Exception e) {
			errorDesc = "bad answer: " + e.getMessage();
			return;
		}
		// An element missing from the answer reads null.
		errorDesc = v.get("errorDesc");
		accessNo = v.get("accessNo");
		smsContent = v.get("smsContent");
		chargeMobile = v.get("chargeMobile");
		transactionID = v.get("transactionID");
		chargeUrlPrefix = v.get("chargeUrlPrefix");
		orderSn = v.get("orderSn");
		apName = v.get("apName");
		appName = v.get("appName");
		chargeName = v.get("chargeName");
		chargePrice = v.get("chargePrice");
		chargeType = v.get("chargeType");
		try {
			// trim allows spaces around the number, e.g. " 0 " reads 0. A missing element or a
			// non-number leaves -1, and errorDesc is only filled when the answer gave none.
			error = Integer.parseInt(v.get("error").trim());
		} catch (Exception e) {
			if (errorDesc == null) {
				errorDesc = "no error code in answer";
			}
		}
	}

	/** The text of every element that holds no element, by element name. */
	static Map<String, String> read(String answer) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(answer));
		// name is cleared at every end tag, so an element that holds other elements is never
		// recorded. A later element with the same name overwrites an earlier one, and an empty
		// element reads "".
		String name = null;
		StringBuilder text = new StringBuilder();
		for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) {
				name = p.getName();
				text.setLength(0);
			} else if (ev == XmlPullParser.TEXT && name != null) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.END_TAG) {
				if (name != null && name.equals(p.getName())) {
					values.put(name, text.toString());
				}
				name = null;
			}
		}
		return values;
	}
}
