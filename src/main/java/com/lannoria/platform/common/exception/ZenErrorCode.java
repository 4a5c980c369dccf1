/*
 * Integer status codes shared by network, login and pay results, plus a lookup from a code to a
 * user-facing Chinese message.
 */
package com.lannoria.platform.common.exception;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * ZenErrorCode
 * 
 */
public class ZenErrorCode {
	
	public static final int NETWORK_ERROR = 1000;
	public static final int NULL_ERROR = 1002;
	public static final int JSON_ERROR = 1003;
	public static final int API_ERROR = 1004;
	public static final int API_SUCCESS = 1005;
	
	public static final int INIT_SUCCESS = 1011;
	public static final int LOGIN_SUCCESS = 1012;
	public static final int LOGIN_CANCEL = 1013;
	public static final int LOGIN_FAILURE = 1014;
	
	public static final int PAY_SUCCESS = 1021;
	public static final int PAY_CANCEL = 1022;
	public static final int PAY_FAILURE = 1023;
	public static final int PAY_PROCESS = 1024;
	public static final int PAY_UNSUPPORT = 1025;
	public static final int PAY_WEB_PRODUCT = 1026;
	public static final int PAY_WEB_ORDER = 1027;
	
	/**
	 * Only some codes have messages; API_SUCCESS, LOGIN_SUCCESS, PAY_UNSUPPORT, PAY_WEB_PRODUCT
	 * and PAY_WEB_ORDER have no entry.
	 */
	public static SparseArray<String> array = new SparseArray<String>();
	static {
		array.put(NETWORK_ERROR, "网络异常");
		array.put(NULL_ERROR, "服务器返回数据为空");
		array.put(JSON_ERROR, "服务器返回JSON格式错误");
		array.put(API_ERROR, "服务器接口返回错误");
		
		array.put(INIT_SUCCESS, "初始化成功");
		
		array.put(LOGIN_CANCEL, "登录取消");
		array.put(LOGIN_FAILURE, "登录失败");
		
		array.put(PAY_SUCCESS, "支付成功");
		array.put(PAY_CANCEL, "支付取消");
		array.put(PAY_FAILURE, "支付失败");
		array.put(PAY_PROCESS, "支付进行中");
	}
	
	/**
	 * Never returns null or empty: a code with no entry, e.g. LOGIN_SUCCESS (1012) or an unknown
	 * 9999, yields the generic unknown-error text.
	 */
	public static String getResult(int statusCode) {
		String msg = array.get(statusCode);
		if (TextUtils.isEmpty(msg)) {
			msg = "未知错误";
		}
		return msg;
	}
	
}
