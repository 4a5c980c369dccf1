/*
 * Loads the ndktools native library on construction and wraps its native functions, which encrypt
 * request fields and supply service addresses. Every wrapper that calls native code turns a thrown
 * Exception into an IllegalArgumentException naming the call. A few values come from Java
 * constants instead. The object keeps one mutable field, the prepare ID, behind its own setter and
 * getter.
 */
package com.bralenix.sms.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类NativeMethod：
 * 
 * 功能：
 *      该类主要功能：加载“ndktools”链接库，并实现对链接库中函数的调用；
 */
public class NativeMethod {
	/**
	 * Constant null, so getValidpayPass always returns null.
	 */
	private static final String mValidpayPass = null;// 计费暗码
	private static final String mIntFVer = "3";
    private static final String mAuthIntFVer = "1.0.0";
    public static final String mWCodeUrl = "http://pay.shop.example/Appstore/getValidCode";
   /**
    * Starts as an empty string, not null, until setPrepareID replaces it.
    */
   private String mPrepareID = "";

	/**
	 * Native methods work only after this load succeeds. A missing library surfaces as
	 * IllegalArgumentException instead of UnsatisfiedLinkError.
	 */
	public NativeMethod() {
		try {
			System.loadLibrary("ndktools"); // 库的名称，用于动态加载
		} catch (Exception | UnsatisfiedLinkError ex) {
			throw new IllegalArgumentException("load ndktools.so error");
		}
	}

	/**
	 * Catching Exception does not cover Errors such as UnsatisfiedLinkError thrown by the native
	 * call; those pass through unchanged.
	 */
	public String getImsiEncrypt(String imsi) {
		try {
			return getDesiEncrypt(imsi);
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getDesiEncrypt error");
		}
	}

	public String getCheckRequestEncrypt(String imsi, String imei, String appId, String appChangeId, String testAppFlag,
			String prepareID, String intFVer, String payMode, String requestId) {
		try {
			return getCheckEncrypt(imsi, imei, appId, appChangeId, testAppFlag, prepareID,
					intFVer, payMode, requestId);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"native getCheckRequestEncrypt error");
		}
	}

	/**
	 * Builds its result in Java without the native library, joining the fields with '+'. For
	 * example, ("123", "T1", 2) gives "123+T1+2".
	 */
	public String getCodeRequestEncrypt(String phoneNum, String transactionID,
			int clientType) {
		return phoneNum + "+" + transactionID + "+" + clientType;
	}

	public String getPayRequestEncrypt(String apSecret, String imsi,
			String imei, String appId, String packageName, String appChangeId,
			String transactionID, String validCode, String validpayPass,
			String intFVer, String channelId, String requestId) {
		try {
			return getPayEnctypt(apSecret, imsi, imei, appId, packageName,
					appChangeId, transactionID, validCode, validpayPass, intFVer,
					channelId, requestId);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"native getPayRequestEncrypt error");
		}
	}

	/**
	 * Returns the SHA-1 digest as 40 lowercase hex characters. The input bytes come from the
	 * platform default charset, so the result for non-ASCII text depends on it, and
	 * NoSuchAlgorithmException reaches the caller.
	 */
	private static String getSHA(String val) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("SHA-1");
		md5.update(val.getBytes());
		byte m[] = md5.digest();// 计算摘要
		return byte2hex(m);
	}

	private static String byte2hex(byte[] b) // 二进制转字符串
	{
		StringBuilder builder = new StringBuilder();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF reads each byte as 0 to 255, and single digits get a leading zero,
			// so 0x0A becomes "0a" and every byte gives exactly two characters.
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1)
				builder.append("0").append(stmp);
			else {
				builder.append(stmp);
			}

		}
		return builder.toString();
	}
	
	/*--------------------------以下函数功能：加载ndktools.so链接库中的函数-----------------------------*/
	private native String getDesiEncrypt(String value);
	private native String getAesiEncrypt(String value); 
	private native String getCheckEncrypt(String imsi, String imei, String appId, String appChangeId, String testAppFlag, String prepareID, String intFVer, String payMode, String requestId);
	private native String getPayEnctypt(String apSecret, String imsi, String imei, String appId, String packageName, String appChangeId, String transactionID, String validCode, String validpayPass, String intFVer, String channelId, String requestId);
	
	private native String getPostUrl();
	
	private native String getNameSpace();
	private native String getMethodName();
	private native String getOderRelationUrl();
	private native String getSecurityUrl();
	
	/*---------------------end-------------------------*/
	
	/*------------------------------以下函数功能：调用ndktools.so链接库中的函数获取相关信息---------------------------*/
	public String getOrderNameSpace() {
		String add = "";
		try {
			add = getNameSpace();
		}catch (Exception e) {
			throw new IllegalArgumentException("native getOrderNameSpace error");
		}
		// The log line is written only when the native call returned without throwing.
		Tools.MLogV("GCSDK","getOrderNameSpace");
		return add;
		}
	public String getOrderMethodName() {
		String add = "";
		try {
			add = getMethodName();
		} catch (Exception e) {
			throw new IllegalArgumentException("native getOrderMethodName error");
		}
		Tools.MLogV("GCSDK","getOrderMethodName");
		return add;
	}
	public String getOrderRelationUrl() {
		String add = "";
		try {
			add = getOderRelationUrl();
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getOrderRelationUrl error");
		}
		Tools.MLogV("GCSDK","getOrderRelationUrl");
		return add;
	}
	public String getSecuritySDKURL() {
		String add = "";
		try {
			add = getSecurityUrl();
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getSecuritySDKURL error");
		}
		Tools.MLogV("GCSDK","Security init");
		return add;
	}
	public String getAppcheckUrl() {
		String add = "";
		try {
			add = getPostUrl();
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getAppcheckUrl error");
		}
		Tools.MLogV("GCSDK","getAppcheckUrl");
		return add;
	}
	/**
	 * Unlike the other address getters, this one returns a Java constant and never calls native
	 * code.
	 */
	public String getCodeUrl() {  
		return mWCodeUrl;
	}
	public String getIntFVer() {
		return mIntFVer;
	}
	public String getAuthIntFVer() {
		return mAuthIntFVer;
	}
	
	/**
	 * The encrypt wrappers do not read this stored value; callers pass a prepareID to
	 * getCheckRequestEncrypt themselves.
	 */
	public void setPrepareID(String prepareId) {
		mPrepareID = prepareId;
	}
	public String getPrepareID() {
		return mPrepareID;
	}
	public String getValidpayPass() {
		return mValidpayPass;
	}
}
