/*
 * Names the server endpoints the platform calls, and each constant holds a host and a path. The
 * one-argument constructor reads the host from LannoRiaPlatform's app when the enum is first
 * loaded. That instance must therefore be set up before any constant is used, and later changes to
 * the host are not seen by the constants.
 */
package com.lannoria.platform.request;

import com.lannoria.platform.LannoRiaPlatform;

public enum RequestId {
	INIT_THIRD_SDK("pay/common/getPayInitConfig"),
	INIT_PLATFORM("pay/common/getSdkConfig"),

	//版本更新
	CHECK_APK_UPDATE("verControl/getVerInfo"),
	CHECK_GAME_UPDATE("verControl/getHGameVerInfo"),

	//用户相关请求
	QIHOO_LOGIN("pay/mobile/qihu/login"),
	LOGINYW("third/yunwa/getYunwaToken"),
	LOGIN("user/mobileLogin"),
	REGIST("user/mobileReg"),
	GET_SMS_INFO("wap/user/makeCode"),
	UPDATE_USER_INFO("wap/user/upUserInfo"),

	//支付相关
	PAY_TYPE("pay/common/getPayType"),
	PAY_ORDER("pay/common/getPayInfo"),
	PAY_WEB("pay/common/webpay"),
	PAY_REPORT("pay/common/cliectPayReport"),
    PAY_SMS_NOTIFY("wap/paycom/smsNotify"),
    DK_PAY_SERVER("/wap/duoku/callback"),
    DK_TOOL_SERVER("/wap/duoku/useProps"),
    UU_PAY_SERVER("/wap/uupay/smsCallback"),
    DL_PAY_SERVER("/wap/dangle/callback"),
	GG_PAY_SERVER("/pay/mobile/googlePlay/callback"),
	OFFLINE_PAY_SERVER("/pay/common/singlePayType"),
	OFFLINE_REPORT_SERVER("/pay/common/singleReport"),
    //单机游戏登陆
    CG_LOGIN_SERVER("/pay/egame/login"),
    DK_LOGIN_SERVER("/pay/duoku/login"),
    // ad
	AD_MOBILE_AVAILABLE_SERVER("/ad/mobile/ad/beforeCreate"),
	AD_MOBILE_REQUEST_SERVER("/ad/mobile/ad/hallCreate"),
	AD_MOBILE_PAY_SERVER("/ad/mobile/ad/pay"),

	PAY_SMS_SERVER("/pay/common/getUplinkCommand") ;

	private String host;
    /**
     * Paths are stored as given; some start with a slash and some do not.
     */
    private String path;

    private RequestId(String path) {
        this(LannoRiaPlatform.getInstance().getApp().getHttpHost(), path);
    }

    private RequestId(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }
}
