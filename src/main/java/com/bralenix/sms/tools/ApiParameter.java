/*
 * Collects the string keys used as request and response parameter names, so every caller shares
 * one spelling for each.
 */
package com.bralenix.sms.tools;

public class ApiParameter {
	 public static final String APPID = "appid";
    public static final String APPCODE = "appcode";
    public static final String CHANNELID = "channelId";
    public static final String RESULTCODE = "resultCode";
    public static final String RESULTDESC = "resultDesc";
    public static final String APSECRET = "apsecret";
    public static final String NOTIFYURL = "notifyUrl";
    public static final String ORDERSN = "orderSn";
    public static final String REQUESTID = "requestId";
    public static final String RESERVEDINFO = "reservedInfo";

    public static final String TESTFLAG = "testFlag";
    /**
     * Unlike the other keys, this value starts with a capital letter, and it must be used exactly
     * as written.
     */
    public static final String SCREENHORIZONTAL = "ScreenHorizontal";
}
