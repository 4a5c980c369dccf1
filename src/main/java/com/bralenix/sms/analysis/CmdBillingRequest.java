/*
 * Builds the XML texts of three billing requests by appending one escaped element per non-null
 * parameter inside a fixed root element, and wraps an already encrypted text into a one-field form
 * list for posting. The builders and the wrappers are independent of each other: the caller
 * encrypts the built text in between, then picks checkRequest or payRequest according to the field
 * name the server expects.
 */
package com.bralenix.sms.analysis;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the texts of the check, get-code and pay requests (an XML element per parameter, a null
 * parameter left out) and wraps an encrypted text into the form fields HttpConnect posts.
 */
public class CmdBillingRequest {
	/**
	 * Form field names under which the encrypted check and pay texts are posted.
	 */
	public static final String CHECK_FIELD = "checkRequest";
	public static final String PAY_FIELD = "payRequest";

	/**
	 * The int parameters payMode and testAppFlag are always written as decimal text, while each
	 * String parameter that is null is left out, so a null prepareId yields no prepareId element
	 * at all; elements appear in the order of the calls below.
	 */
	public static String analysisRequest(String imsi, int payMode, String requestId, String imei, String appId,
			String appChargeId, int testAppFlag, String prepareId, String intFVer, String channelId,
			String notifyUrl, String reservedInfo, String sign) {
		StringBuilder sb = new StringBuilder("<checkRequest>");
		add(sb, "imsi", imsi);
		add(sb, "payMode", String.valueOf(payMode));
		add(sb, "requestId", requestId);
		add(sb, "imei", imei);
		add(sb, "appId", appId);
		add(sb, "appChargeId", appChargeId);
		add(sb, "testAppFlag", String.valueOf(testAppFlag));
		add(sb, "prepareId", prepareId);
		add(sb, "intFVer", intFVer);
		add(sb, "channelId", channelId);
		add(sb, "notifyUrl", notifyUrl);
		add(sb, "reservedInfo", reservedInfo);
		add(sb, "sign", sign);
		return sb.append("</checkRequest>").toString();
	}

	/**
	 * clientType is always present; the other three elements appear only when not null.
	 */
	public static String analysisGetCodeRequest(String phoneNum, String transactionId, int clientType, String sign) {
		StringBuilder sb = new StringBuilder("<getCodeRequest>");
		add(sb, "phoneNum", phoneNum);
		add(sb, "transactionId", transactionId);
		add(sb, "clientType", String.valueOf(clientType));
		add(sb, "sign", sign);
		return sb.append("</getCodeRequest>").toString();
	}

	/**
	 * apSecret and validpayPass are not sent: they are part of the sign the caller computed.
	 */
	public static String analysispayRequest(String apSecret, String imsi, String imei, String appId,
			String packageName, String appChargeId, String transactionId, String validCode, String validpayPass,
			String intFVer, String channelId, String requestId, String sign) {
		StringBuilder sb = new StringBuilder("<payRequest>");
		add(sb, "imsi", imsi);
		add(sb, "imei", imei);
		add(sb, "appId", appId);
		add(sb, "packageName", packageName);
		add(sb, "appChargeId", appChargeId);
		add(sb, "transactionId", transactionId);
		add(sb, "validCode", validCode);
		add(sb, "intFVer", intFVer);
		add(sb, "channelId", channelId);
		add(sb, "requestId", requestId);
		add(sb, "sign", sign);
		return sb.append("</payRequest>").toString();
	}

	public static List<NameValuePair> checkRequest(String encrypted) {
		return field(CHECK_FIELD, encrypted);
	}

	public static List<NameValuePair> payRequest(String encrypted) {
		return field(PAY_FIELD, encrypted);
	}

	/**
	 * A new list each call holding exactly one pair, so one request's list shares nothing with
	 * another's.
	 */
	private static List<NameValuePair> field(String name, String value) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair(name, value));
		return list;
	}

	/**
	 * Only &, < and > are escaped, and & goes first so the entities added for < and > are not
	 * escaped again: "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static void add(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append('<').append(name).append('>')
					.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(name).append('>');
		}
	}
}
