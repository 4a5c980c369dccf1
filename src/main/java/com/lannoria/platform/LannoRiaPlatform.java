/*
 * Singleton entry point that hands account, pay, update, exit and Activity lifecycle calls to
 * ThirdPartySdk.getInstance(). The login, switch account, logout, pay and update calls are
 * deferred through BaseHelper.runOnMainThread. Init, exit and the lifecycle hooks run directly on
 * the caller's thread. setContext stores the context and feeds it to BaseHelper and AppConfig.
 * onResume and onPause later reuse that same context for MobclickAgent, so setContext should come
 * first.
 */
package com.lannoria.platform;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;

import org.json.JSONObject;

public class LannoRiaPlatform {

	/**
	 * Created on the first getInstance call and never reset by this class, so every caller shares
	 * one instance.
	 */
	private static LannoRiaPlatform sInstance;
	// context
	private Context context;
	// global application
	private LannoRiaApp app;
	
	/**
	 * Synchronized so two threads making the first call at the same time cannot each create their
	 * own instance.
	 */
	public static synchronized LannoRiaPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new LannoRiaPlatform();
		}
		return sInstance;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Must run before onResume and onPause, which pass the stored context to MobclickAgent; until
	 * then that context is null.
	 */
	public void setContext(Context context) {
		this.context = context;
		// set the application context
        BaseHelper.setContext(context);
        // initialize AppInfo
        AppConfig.setAppInfo(context);
	}
	
	public LannoRiaApp getApp() {
		return app;
	}
	
	public void setApp(LannoRiaApp app) {
		this.app = app;
	}
	
	/**
	 * Runs on the caller's thread; initCallback is passed unchanged to
	 * ThirdPartySdk.requestInitServer.
	 */
	public void init(final Context context, final ZenCallback initCallback) {
		ThirdPartySdk.getInstance().requestInitServer(context, initCallback);
	}
	
	public void login(final Context context, final ZenCallback loginCallback) {
		// Stored user info short-circuits the SDK: the callback fires at once, on the caller's
		// thread, with LOGIN_SUCCESS and the JSON text. Only when nothing is stored is the SDK
		// login posted through runOnMainThread.
		JSONObject loginWebInfo = ZenUserInfo.getInstance().getUserInfo();
        if (loginWebInfo != null) {
            loginCallback.onFinished(ZenErrorCode.LOGIN_SUCCESS, loginWebInfo.toString());
        } else {
        	BaseHelper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThirdPartySdk.getInstance().login(context, loginCallback);
				}
			});
        }
	}
	
	public void switchAccount(final Context context, final ZenCallback switchAccountCallback) {
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartySdk.getInstance().switchAccount(context, switchAccountCallback);
			}
		});
	}
	
	public void logout(final Context context, final ZenCallback logoutCallback) {
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartySdk.getInstance().logout(context, logoutCallback);
			}
		});
	}
	
	/**
	 * payInfo and payCallback reach ThirdPartySdk.requestPayServer unchanged, inside the posted
	 * Runnable rather than inline.
	 */
	public void pay(final Context context, final ZenBuyInfo payInfo, final PayCallback payCallback) {
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartySdk.getInstance().requestPayServer(context, payInfo, payCallback);
			}
		});
	}
	
	/**
	 * Not posted, so the SDK's boolean can be returned straight to the caller;
	 * shouldKillGameProcess is passed through as is.
	 */
	public boolean exit(final Context context, final boolean shouldKillGameProcess) {
		return ThirdPartySdk.getInstance().exit(context, shouldKillGameProcess);
	}
	
	public void update(final Context context) {
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ThirdPartySdk.getInstance().update(context);
			}
		});
	}

	/**
	 * The SDK hook runs before MobclickAgent; onPause keeps the same order.
	 */
	public void onResume() {
		ThirdPartySdk.getInstance().onResume();
		// umeng analytics
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		ThirdPartySdk.getInstance().onPause();
		// umeng analytics
		MobclickAgent.onPause(context);
	}
	
	public void onStop() {
		ThirdPartySdk.getInstance().onStop();
	}
	
	public void onDestroy() {
		ThirdPartySdk.getInstance().onDestroy();
	}
	
	public void onNewIntent(Intent intent) {
		ThirdPartySdk.getInstance().onNewIntent(intent);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		ThirdPartySdk.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ThirdPartySdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
}
