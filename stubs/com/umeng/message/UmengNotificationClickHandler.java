/*
 * Stand-in for the push SDK's notification click handler: the app overrides
 * dealWithCustomAction, called with the clicked message.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
