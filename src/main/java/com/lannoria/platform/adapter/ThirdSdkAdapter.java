package com.lannoria.platform.adapter;

import android.content.Context;
import android.content.Intent;

import com.lannoria.platform.R;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ThirdSdkCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThirdSdkAdapter abstract class
 * 
 */
public abstract class ThirdSdkAdapter {
	
	/**
	 * initialize third party sdk
	 * @param settings   settings for the third party sdk
	 */
	public abstract void init(Context context, int version, ZenCallback initCallback, JSONObject settings);

	/**
	 * show login ui
	 * @param loginCallback   callback for login
	 */
	public abstract void login(Context context, ZenCallback loginCallback);
	
	/**
	 * switch the current account
	 * @param switchAccountCallback   callback for switching the current account
	 */
	public abstract void switchAccount(Context context, ZenCallback switchAccountCallback);
	
	/**
	 * Sends a GET to the login auth url with a progress message; on success the response is
	 * stamped with imei and channel, cached as the current user, then reported to the login
	 * callback and the optional SDK callback, in that order.
	 */
	public void loginAuth(final Context context, String url, NetworkParameters params, final ZenCallback loginCallback, final ThirdSdkCallback sdkCallback) {
		AsyncZenRunner.request(url, params, "GET", new JsonRequestListener(loginCallback) {
			@Override
			public void onFinished(JSONObject jsonObject) {
				// add fields for request statistic
				try {
					// A failed put is only logged; the login still goes on without these fields.
					jsonObject.put("imei", AppConfig.imei);
					jsonObject.put("channelid", AppConfig.channel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// set the actual user login information
				ZenUserInfo.getInstance().setUserInfo(jsonObject);
				
				// callback to the login ui
				loginCallback.onFinished(ZenErrorCode.LOGIN_SUCCESS, jsonObject.toString());
				
				// callback to the sdk
				if (sdkCallback != null) {
					sdkCallback.onFinished(jsonObject);
				}
			}

			// Server and network errors already reach loginCallback through JsonRequestListener,
			// so nothing more is done here.
			@Override
			public void onError(String errorMessage) {
				
			}
		}, R.string.login_auth);
	}
	
	/**
	 * logout current account
	 * @param logoutCallback   callback for logging out
	 */
	public abstract void logout(Context context, ZenCallback logoutCallback);
	
	/**
	 * pay with lannoria parameters
	 * @param payType        pay channel type
	 * @param payInfo        pay information
	 * @param payCallback    callback for paying
	 * @param sdkParams      parameters for the third party sdk
	 */
	public abstract void pay(Context context, int payType, ZenBuyInfo payInfo, PayCallback payCallback, JSONObject sdkParams);
	
	/**
	 * exit the game application
	 */
	public abstract boolean exit(Context context, boolean shouldKillGameProcess);
	
	/**
	 * update the third party sdk
	 */
	public abstract boolean update(Context context);
	
	/**
	 * Lifecycle hooks default to no-ops; subclasses override only those their SDK needs.
	 */
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onStop() {
		
	}
	
	public void onDestroy() {
		
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
}
