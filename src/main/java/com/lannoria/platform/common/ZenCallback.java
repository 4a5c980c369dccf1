/*
 * Result callback pairing a ZenErrorCode status with a string payload, such as JSON text or an
 * error message.
 */
package com.lannoria.platform.common;

/**
 * ZenCallback
 * 
 */
public interface ZenCallback {
	void onFinished(int statusCode, String data);
}
