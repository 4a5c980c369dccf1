/*
 * Stand-in for the carrier's security SDK (not served by any registry), plain: InitSDK checks its
 * parameters; no user key is provisioned on this device, so GetToken answers failed
 * (SECSDK_USERKEY_INVALID_ERR); Encrypt hands the text on unchanged.
 */
package com.ccit.SecureCredential.agent.sdk;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;

public class SDKService {
	private final Context mContext;
	private boolean mInit = false;
	private int mLastError = SDKErrorCode.SECSDK_SUCCESS;

	public SDKService(Context context) {
		mContext = context;
	}

	public int InitSDK(String appId, String serverUrl, int timeout, boolean test) {
		if (mContext == null || appId == null || serverUrl == null || serverUrl.length() == 0 || timeout <= 0) {
			mLastError = SDKErrorCode.SECSDK_PARAM_ERR;
			return mLastError;
		}
		mInit = true;
		mLastError = SDKErrorCode.SECSDK_SUCCESS;
		return mLastError;
	}

	public String GetToken(String orderSn, String appId, String appChargeId, String intFVer, String prepareId) {
		mLastError = mInit ? SDKErrorCode.SECSDK_USERKEY_INVALID_ERR : SDKErrorCode.SECSDK_NO_INIT_ERR;
		return null;
	}

	public int GetLastError() {
		return mLastError;
	}

	public static String Encrypt(String text) {
		return text;
	}
}
