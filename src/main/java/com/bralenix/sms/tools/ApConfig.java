/*
 * Holds four application settings (appid, apsecret, apPhoneNum, testFlag). Each stays null until
 * setValue receives its matching key, and callers read them back through the getters.
 */
package com.bralenix.sms.tools;

public class ApConfig {
	   //应用编码
	    private String appid = null;
	   //应用密钥
	    private String apsecret = null;
	   //应用号码
	    private String apPhoneNum = null;
	   //测试标识
	    private String testFlag = null;

	    /**
	     * 设置键值对
	     */
	    public void setValue(String key, String val) {
	        // Keys must match exactly, case included. An unknown key is ignored without error, and
	        // a null key throws NullPointerException because equals is called on it.
	        if (key.equals("ctestore_appid")) {
	            appid = val;
	        } else if (key.equals("ctestore_apsecret")) {
	            apsecret = val;
	        } else if (key.equals("ctestore_apphonenum")) {
	            apPhoneNum = val;
	        } else if (key.equals("ctestore_testflag")) {
	            testFlag = val;
	        }
	    }

	    public String getAppid() {
	        return appid;
	    }

	    public String getApsecret() {
	        return apsecret;
	    }

	    public String getApPhoneNum() {
	        return apPhoneNum;
	    }

	    public String getTestFlag() {
	        return testFlag;
	    }
}
