/*
 * Stand-in for the push SDK's agent: one per process, it keeps the notification click handler;
 * it receives and delivers nothing by itself (a click is delivered by handing
 * a UMessage to getNotificationClickHandler()).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private UmengNotificationClickHandler clickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	/**
	 * Empty here, whereas the real agent starts push registration.
	 */
	public void enable() {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
