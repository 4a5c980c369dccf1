/*
 * Runs a blocking NetworkManager.openUrl call on a new thread for each request. The outcome goes
 * to a RequestListener: the raw response string through onComplete, or a ZenException through
 * onError. Every overload funnels into the seven-argument form and differs only in progress
 * handling. The defaults are cancelable true, and a progress display only when a flag or a message
 * resource id asks for one.
 */
package com.lannoria.platform.common.net;

import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.common.RequestListener;
import com.lannoria.platform.common.exception.ZenException;
import com.lannoria.platform.request.NetworkParameters;

/**
 * AsyncZenRunner
 * 
 */
public class AsyncZenRunner {
	
	public static void request(final String url, final NetworkParameters params, final String httpMethod, final RequestListener listener) {
		request(url, params, httpMethod, listener, false);
	}
	
	public static void request(final String url, final NetworkParameters params, final String httpMethod, final RequestListener listener, final boolean showProgress) {
		request(url, params, httpMethod, listener, showProgress, null, true);
	}
	
	/**
	 * The resource id is resolved through BaseHelper.getString on the caller's thread, and
	 * progress is then always shown.
	 */
	public static void request(final String url, final NetworkParameters params, final String httpMethod, final RequestListener listener, final int progressMessageId) {
		request(url, params, httpMethod, listener, progressMessageId, true);
	}
	
	public static void request(final String url, final NetworkParameters params, final String httpMethod, final RequestListener listener, final int progressMessageId, final boolean cancelable) {
		String progressMessage = BaseHelper.getString(progressMessageId);
		request(url, params, httpMethod, listener, true, progressMessage, cancelable);
	}
	
	public static void request(final String url, final NetworkParameters params, final String httpMethod, final RequestListener listener, final boolean showProgress, final String progressMessage, final boolean cancelable) {
		
		// Checked on the caller's thread, so a null or empty url throws before any thread starts.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		}
		
		// A fresh thread per call, with no pooling or queuing, so listener methods run on this
		// worker thread; JsonRequestListener reposts its results through runOnMainThread.
		new Thread() {
			@Override
			public void run() {
				try {
					if (showProgress) {
						BaseHelper.showSystemLoading(progressMessage, cancelable);
					}
					
					// open url
					String resp = NetworkManager.openUrl(url, httpMethod, params);
					
					// The loading display is hidden before the listener is called, on both the
					// success path and the ZenException path.
					if (showProgress) {
						BaseHelper.hideLoading();
					}
					
					// A null listener is allowed: the request still runs and its result is
					// dropped.
					if (null != listener) {
						listener.onComplete(resp);
					}
				} catch (ZenException e) {
					if (showProgress) {
						BaseHelper.hideLoading();
					}
					if (null != listener) {
						listener.onError(e);
					}
				}
			}
		}.start();
	    
	}
	
}
