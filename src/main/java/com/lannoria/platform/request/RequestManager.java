/*
 * Sends GET requests for a RequestId through one shared Volley queue and reports each result to an
 * optional RequestListener. The URL is built from the id's host and path and the app's default
 * HTTP parameters, with any caller parameters added to them. A progress dialog is shown before
 * sending and closed in both callbacks. Replies are accepted or rejected by their "ret" field,
 * except update checks. Volley failures are mapped to ZenErrorCode, and network, no-connection and
 * timeout failures show a retry dialog that sends the same call again.
 */
package com.lannoria.platform.request;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lannoria.platform.ZenErrorCode;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.util.LogHelper;
import com.lannoria.platform.util.UIHelper;

import org.json.JSONObject;

public class RequestManager {

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static RequestManager sInstance;

	private RequestQueue mRequestQueue;

	private LannoRiaApp mApp;

	/**
	 * Synchronized so that two threads making the first call at once still create only one
	 * instance and one queue.
	 */
	public static synchronized RequestManager getInstance() {
		if (sInstance == null) {
			sInstance = new RequestManager();
		}

		return sInstance;
	}

	/**
	 * Reads the app from LannoRiaPlatform here, so the platform must already hold its app before
	 * the first getInstance call, or the queue setup below fails.
	 */
	public RequestManager() {
		mApp = LannoRiaPlatform.getInstance().getApp();
		mRequestQueue = Volley.newRequestQueue(mApp.getApplicationContext());
	}

	/**
	 * The shorter overloads fill in no listener, no loading text (so no dialog) and cancelable
	 * true.
	 */
	public void addJsonRequest(final RequestId id, final NetworkParameters params) {
		addJsonRequest(id, params, null);
	}

	public void addJsonRequest(final RequestId id, final NetworkParameters params, final RequestListener listener) {
		addJsonRequest(id, params, listener, null);
	}

	public void addJsonRequest(final RequestId id, final NetworkParameters params, final RequestListener listener, final String loading) {
		addJsonRequest(id, params, listener, loading, true);
	}

	public void addJsonRequest(final RequestId id, final NetworkParameters params, final RequestListener listener, final String loading, final boolean cancelable) {
		// Null when loading is null or empty; stopProgress accepts null.
		final ProgressDialog progressDialog = showProgress(loading, cancelable);

		NetworkParameters mDefaultParams = mApp.getDefaultHttpParams();
		if (params != null) {
			mDefaultParams.addAll(params);
		}
		String url = String.format("http://%s/%s?%s", id.getHost(), id.getPath(), NetworkHelper.encodeUrl(mDefaultParams));

		LogHelper.d("url", url);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Closes the dialog before anything else, so it goes away even when no listener is
				// set.
				stopProgress(progressDialog);

				if (response != null && listener != null) {
					// Update checks are passed through without checking "ret"
					if (id == RequestId.CHECK_APK_UPDATE || id == RequestId.CHECK_GAME_UPDATE) {
						listener.onFinished(response);
						return;
					}

					// optInt gives 0 when "ret" is missing or not a number, so such replies are
					// treated as success.
					int ret = response.optInt("ret");
					if (ret == 0 || ret == 1) {
						listener.onFinished(response);
					} else {
						// optString gives "" for a missing key, and an empty "data" falls back to
						// "msg".
						String data = response.optString("data");
						if (TextUtils.isEmpty(data)) {
							data = response.optString("msg");
						}
						UIHelper.showToast(data);
						listener.onError(ZenErrorCode.API_ERROR, data);
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				stopProgress(progressDialog);

				if (error != null && listener != null) {
					String msg = error.getMessage();

					ZenErrorCode code = ZenErrorCode.UNKOWN_ERROR;
					// In Volley NoConnectionError extends NetworkError, so it is excluded here to
					// reach its own branch below.
					if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
						code = ZenErrorCode.NETWORK_ERROR;
					} else if (error instanceof ServerError) {
						code = ZenErrorCode.SERVER_ERROR;
					} else if (error instanceof AuthFailureError) {
						code = ZenErrorCode.AUTH_FAILURE_ERROR;
					} else if (error instanceof ParseError) {
						code = ZenErrorCode.PARSE_ERROR;
					} else if (error instanceof NoConnectionError) {
						code = ZenErrorCode.NO_CONNECTION_ERROR;
					} else if (error instanceof TimeoutError) {
						code = ZenErrorCode.TIMEOUT_ERROR;
					}

					// For these three codes the listener hears nothing until the user chooses.
					// Retry repeats the whole call, which shows a new dialog and merges the
					// parameters again. Cancel reports the error.
					switch (code) {
					case NETWORK_ERROR:
					case NO_CONNECTION_ERROR:
					case TIMEOUT_ERROR:
						final ZenErrorCode errorCode = code;
						showRetryTips(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addJsonRequest(id, params, listener, loading, cancelable);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onError(errorCode, error.getMessage());
							}
						});
						break;
					case PARSE_ERROR:
						// Shows a fixed message instead of Volley's, but the listener still gets
						// Volley's message.
						UIHelper.showToast("服务器返回数据格式错误");
						listener.onError(code, msg);
						break;
					default:
						UIHelper.showToast(msg);
						listener.onError(code, msg);
						break;
					}
				}
			}

		});
		// Caching is off, so every call goes to the network.
		request.setShouldCache(false);

		mRequestQueue.add(request);
	}

	private void showRetryTips(DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener cancelListener) {
		// Built on the platform's current context, which must be able to show a dialog.
		new AlertDialog.Builder(LannoRiaPlatform.getInstance().getContext()).setTitle("网络不给力啊").setMessage("请检查网络后重试")
				.setPositiveButton("重试", retryListener)
				.setNegativeButton("取消", cancelListener).show();
	}

	private ProgressDialog showProgress(String loading, boolean cancelable) {
		ProgressDialog progressDialog = null;
		if (!TextUtils.isEmpty(loading)) {
			progressDialog = ProgressDialog.show(LannoRiaPlatform.getInstance().getContext(), null, loading, false, cancelable);
		}
		return progressDialog;
	}

	private void stopProgress(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * onFinished gets the accepted JSON reply. onError gets the mapped code and a message, which
	 * may be empty or null.
	 */
	public interface RequestListener {

		public void onError(ZenErrorCode errorCode, String msg);

		public void onFinished(JSONObject json);
	}

}
