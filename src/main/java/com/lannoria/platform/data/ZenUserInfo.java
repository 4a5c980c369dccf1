/*
 * Holds the logged-in user's profile in one process-wide instance. getInstance creates it lazily
 * under the class lock. setUserInfo copies fields out of the server JSON and derives the
 * mobile-account flags, and clear resets them. The same object also carries the login
 * RequestListener.
 */
package com.lannoria.platform.data;

import android.text.TextUtils;

import com.lannoria.platform.common.RequestListener;

import org.json.JSONObject;

public class ZenUserInfo {

	public String userId;

	/**
	 * 昵称
	 **/
	public String nickName;

	/** 登录账号 **/
	public String account;

	/** 手机账号 **/
	public String mobile;

	/** 总平台币 **/
	public String platCoin;

	/** 是否修改过账号，1表示修改过 **/
	public boolean isAccountModified;

	/** 服务端返回的key用于再次登陆验证 **/
	public String key;

	/** key的过期时间 **/
	public String expireTime;

	/** 是否通过手机号码注册 **/
	public boolean isMobileAccount;

	/** 第三方标识 **/
	public String thirdUid;

	private JSONObject jsonUserInfo;

	private RequestListener listener;

	private static ZenUserInfo sInstance;

	public static synchronized ZenUserInfo getInstance() {
		if (sInstance == null) {
			sInstance = new ZenUserInfo();
		}
		return sInstance;
	}

	public JSONObject getUserInfo() {
		return jsonUserInfo;
	}

	/**
	 * jsonUserInfo must be non-null because its methods are called directly; missing keys become
	 * "".
	 */
	public void setUserInfo(JSONObject jsonUserInfo) {
		this.jsonUserInfo = jsonUserInfo;
		this.userId = jsonUserInfo.optString("userId");
		this.nickName = jsonUserInfo.optString("accountName");
		this.account = jsonUserInfo.optString("username");
		this.mobile = jsonUserInfo.optString("mobile");
		this.platCoin = jsonUserInfo.optString("platCoin");
		this.key = jsonUserInfo.optString("key");
		this.expireTime = jsonUserInfo.optString("time");
		this.thirdUid = jsonUserInfo.optString("thirdUid");

		// An empty mobile or "0" means not a mobile account; otherwise account is overwritten with
		// mobile, so the "username" value is lost.
		if (TextUtils.isEmpty(mobile) || mobile.equals("0")) {
			isMobileAccount = false;
		} else {
			isMobileAccount = true;
			// 手机账号替换用户名
			account = mobile;
		}

		// Only the exact string "1" sets the flag; a missing key gives "" and so false.
		this.isAccountModified = jsonUserInfo.optString("upUserName").equals(
				"1");
	}

	/**
	 * Resets the profile fields but leaves the login listener in place.
	 */
	public void clear() {
		this.jsonUserInfo = null;
		this.userId = null;
		this.nickName = null;
		this.account = null;
		this.mobile = null;
		this.platCoin = null;
		this.isMobileAccount = false;
		this.isAccountModified = false;
		this.key = null;
		this.expireTime = null;
		this.thirdUid = null;
	}

	public RequestListener getLoginListener() {
		return listener;
	}

	public void setLoginListener(RequestListener listener) {
		this.listener = listener;
	}

}
