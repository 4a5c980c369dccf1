/*
 * Collects the status codes of the charging flow as int constants: 0 to 3 for non-error outcomes
 * such as success, an existing order, send timeout and send failure, and 1001 to 1020 for errors,
 * with each value used once.
 */
package com.bralenix.sms.iap;

public class CTSDKError {

	public static final int CTSDK_ORDERED_SUCCESS = 1; // 已定购 
	public static final int CTSDK_CHARGEDCHECK_ERR = 1004;
	public static final int CTSDK_IDENTIFYINGCODE_ERR = 1006;
	/**
	 * OrderRelation and OrderRelationResult write 1001, 1003, 1007, 1008 and 1009 as bare literals
	 * matching these constants, so changing a value here does not change theirs.
	 */
	public static final int CTSDK_INIT_ERR = 1001;
	public static final int CTSDK_LONGTIMER_ERR = 1014;
	public static final int CTSDK_GETVCODE_ERR = 1011;
	public static final int CTSDK_NETWORK_ERR = 1003;// 网络异常
	public static final int CTSDK_ORDERUESED_ERR = 1015;
	public static final int CTSDK_CERT_ERR = 1009; // 用户身份证书无效或者秘钥不可用
	public static final int CTSDK_PACKAGENAME_ERR = 1016; // 包名
	public static final int CTSDK_PAY_ERR = 1005;// 支付命令失败
	public static final int CTSDK_PAYTYPE_ERR = 1019;// 不支持计费方式
	public static final int CTSDK_UNKNOWUSER_ERR = 1013;// 未知的用户
	public static final int CTSDK_SDKVERSION_ERR = 1002;// 安全控件版本失败
	public static final int CTSDK_SELF_VERIFY_FAIL_ERR = 1008; // 签名自验证失败
	public static final int CTSDK_SIGN_ERR = 1018; // 签名失败
	public static final int CTSDK_USERKEY_INVALID_ERR = 1007;// 用户密钥不可用或者已经失效
	public static final int CTSDK_USERSTOP_ERR = 1010;
	public static final int CTSDK_UNKNOWPRODUT_ERR = 1012;// 未知的产品
	public static final int CTSDK_APSECRET_ERR = 1017;// 应用秘钥错误
	public static final int CTSDK_UNKNOWN_ERR = 1020; // 未知的原因
	public static final int CTSDK_SUCCESS = 0;
	public static final int CTSDK_SENDTIMEOUT = 2;
	public static final int CTSDK_SENDFAILED = 3;

}
