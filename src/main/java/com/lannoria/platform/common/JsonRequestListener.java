/*
 * Turns a raw server response string into one of two outcomes, both delivered through
 * BaseHelper.runOnMainThread. Success gives a parsed JSONObject for onFinished. Failure gives an
 * error code and message for onError and the optional ZenCallback. AsyncZenRunner calls onComplete
 * or onError(ZenException) from its worker thread. Subclasses implement only the two abstract
 * methods.
 */
package com.lannoria.platform.common;

import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.common.exception.ZenException;

import org.json.JSONObject;

/**
 * JsonRequestListener
 * 
 */
public abstract class JsonRequestListener implements RequestListener {
	
	/**
	 * Optional. When null, errors reach only onError(String). On success it is never called here.
	 */
	ZenCallback callback;
	
	public JsonRequestListener() {
		
	}
	
	public JsonRequestListener(ZenCallback callback) {
		this();
		this.callback = callback;
	}

	@Override
	public void onComplete(String response) {
		
		BaseHelper.log("JsonRequestListener", response);
		
		JSONObject json = null;
		String errorMsg = null;
		
		final int errorCode;
		
		// Classification: a null or empty response gives NULL_ERROR, and unparsable text gives
		// JSON_ERROR. A ret of 0 or 1 gives API_SUCCESS; any other ret gives API_ERROR.
		if (TextUtils.isEmpty(response)) {
			// 返回数据为空
			errorCode = ZenErrorCode.NULL_ERROR;
		} else {
			json = BaseHelper.string2JSON(response);
			if (null == json) {
				// 服务器返回格式非JSON，错误
				errorCode = ZenErrorCode.JSON_ERROR;
			} else {
				// optInt yields 0 for a missing or non-numeric ret, so such a response counts as
				// success.
				int ret = json.optInt("ret");
				if (ret == 0 || ret == 1) {
					// 服务器返回成功
					errorCode = ZenErrorCode.API_SUCCESS;
				} else {
					// 服务器返回错误
					errorCode = ZenErrorCode.API_ERROR;
					// The message comes from data first and msg second, and is toasted before
					// dispatch; e.g. {"ret":2,"msg":"x"} has no data, so "x" is toasted and passed
					// on.
					errorMsg = json.optString("data");
					// 如果服务器错误信息为空，尝试从msg字段读取
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = json.optString("msg");
					}
					if (!TextUtils.isEmpty(errorMsg)) {
						BaseHelper.showToast(errorMsg);
					}
				}
			}
		}
		
		// Errors without a server message fall back to the ZenErrorCode table text, which
		// getResult never leaves empty.
		if (errorCode != ZenErrorCode.API_SUCCESS) {
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = ZenErrorCode.getResult(errorCode);
			}
		}
		
		final int finalErrorCode = errorCode;
		final String finalErrorMsg = errorMsg;
		final JSONObject finalJson = json;
		
		// The callback field is used only for errors; on success only onFinished runs, so a
		// subclass must notify its callback itself.
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (finalErrorCode != ZenErrorCode.API_SUCCESS) {
					onError(finalErrorMsg);
					if (null != callback) {
						callback.onFinished(finalErrorCode, finalErrorMsg);
					}
				} else {
					onFinished(finalJson);
				}
			}
		});
	}

	@Override
	public void onError(final ZenException e) {
		// Any transport failure is reported as NETWORK_ERROR with its table text; the exception's
		// own message is not passed on.
		e.printStackTrace();
		
		BaseHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				int errorCode = ZenErrorCode.NETWORK_ERROR;
				String errorMsg = ZenErrorCode.getResult(errorCode);
				onError(errorMsg);
				if (null != callback) {
					callback.onFinished(errorCode, errorMsg);
				}
			}
		});
	}
	
	public abstract void onFinished(JSONObject json);
	
	public abstract void onError(String errorMsg);
	
}
