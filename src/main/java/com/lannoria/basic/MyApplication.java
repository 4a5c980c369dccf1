/*
 * Application that, after the base setup, registers a push notification click handler. A
 * custom-action click while AppConfig.isLoginState is false launches GameActivity and stores the
 * message's custom payload for it; clicks while logged in do nothing here.
 */
package com.lannoria.basic;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.config.AppConfig;

public class MyApplication extends LannoRiaApp{
    private PushAgent mPushAgent;
    /**
     * Hand-off from the click handler to GameActivity.onResume, which copies it into
     * AppConfig.msgResult and resets it to null; null means nothing is pending.
     */
    public static String protocolMsg  ;
	@Override
	public void onCreate() {
		super.onCreate();
        mPushAgent = PushAgent.getInstance(this); 
        mPushAgent.setDebugMode(false);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            	if(!AppConfig.isLoginState)
            	{
            		Intent intent = new Intent();
            		intent.setClass(MyApplication.this.getApplicationContext(), com.lannoria.basic.GameActivity.class);
            		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            		// application, not from an activity.
            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		MyApplication.this.startActivity(intent);
            		BaseHelper.log("test", "notificationClickHandler msg:"+msg.custom);
            		// Picked up by GameActivity.onResume
            		protocolMsg = msg.custom;
            	}
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
}
