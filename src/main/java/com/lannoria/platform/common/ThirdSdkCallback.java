/*
 * Receives the parsed server JSON after a successful login authentication.
 */
package com.lannoria.platform.common;

import org.json.JSONObject;

/**
 * ThirdSdkCallback
 * 
 */
public interface ThirdSdkCallback {
	void onFinished(JSONObject json);
}
