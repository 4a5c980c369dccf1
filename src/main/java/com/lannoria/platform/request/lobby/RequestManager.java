/*
 * Sends GET requests to full URLs through one shared Volley queue and passes results to an
 * optional RequestListener, using the RequestError categories. setContext must be called before
 * the first request, because it creates the queue and supplies the context for toasts, dialogs and
 * the settings screen. A reply counts as success only when "ret" is 1. Volley failures are mapped
 * to RequestError. Network, no-connection and timeout failures show a dialog that either retries
 * the same URL or opens system Settings and reports the error.
 */
package com.lannoria.platform.request.lobby;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.lannoria.platform.R;

import org.json.JSONObject;

public class RequestManager {

	/**
	 * Categories passed to RequestListener.onError. Besides Volley failures, AUTH_FAILURE_ERROR
	 * also covers any reply whose "ret" is not 1.
	 */
	public static enum RequestError {
		NETWORK_ERROR, SERVER_ERROR, AUTH_FAILURE_ERROR, PARSE_ERROR, NO_CONNECTION_ERROR, TIMEOUT_ERROR, UNKOWN_ERROR
	}

	/**
	 * Replaced on each setContext call and used for every toast, dialog and startActivity call.
	 */
	private Context context;

	private RequestQueue mRequestQueue;

	private static RequestManager sInstance;

	public static synchronized RequestManager getInstance() {
		if (sInstance == null) {
			sInstance = new RequestManager();
		}

		return sInstance;
	}

	/**
	 * The queue is created only on the first call with that context. Later calls change only the
	 * context used for UI.
	 */
	public void setContext(Context context) {
		this.context = context;
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
	}

	/**
	 * The shorter overloads fill in no listener, no loading text (so no dialog) and cancelable
	 * true.
	 */
	public void addJsonHttpGet(final String url) {
		addJsonHttpGet(url, null);
	}

	public void addJsonHttpGet(final String url, final RequestListener listener) {
		addJsonHttpGet(url, listener, null);
	}

	public void addJsonHttpGet(final String url, final RequestListener listener, final String loading) {
		addJsonHttpGet(url, listener, loading, true);
	}

	public void addJsonHttpGet(final String url, final RequestListener listener, final String loading, final boolean cancelable) {
		// Null when loading is null or empty; stopProgress accepts null.
		final ProgressDialog progressDialog = showProgress(loading, cancelable);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				stopProgress(progressDialog);

				if (response != null && listener != null) {
					int ret = response.optInt("ret");
					// A missing "ret" reads as 0 through optInt, so that reply goes to the error
					// branch.
					if (ret == 1) {
						listener.onFinished(response);
					} else {
						// There is no fallback field. An empty "data" shows no toast and reaches
						// onError as "".
						String data = response.optString("data");

						showToast(data);
						// Every rejected "ret" is reported as AUTH_FAILURE_ERROR, whatever its
						// value.
						listener.onError(RequestError.AUTH_FAILURE_ERROR, data);
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				stopProgress(progressDialog);

				if (error != null && listener != null) {
					// Final so the cancel click handler below can capture it.
					final String msg = error.getMessage();

					RequestError code = RequestError.UNKOWN_ERROR;
					// NoConnectionError extends NetworkError in Volley, so it is excluded here and
					// handled by its own branch.
					if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
						code = RequestError.NETWORK_ERROR;
					} else if (error instanceof ServerError) {
						code = RequestError.SERVER_ERROR;
					} else if (error instanceof AuthFailureError) {
						code = RequestError.AUTH_FAILURE_ERROR;
					} else if (error instanceof ParseError) {
						code = RequestError.PARSE_ERROR;
					} else if (error instanceof NoConnectionError) {
						code = RequestError.NO_CONNECTION_ERROR;
					} else if (error instanceof TimeoutError) {
						code = RequestError.TIMEOUT_ERROR;
					}
					// For these codes onError waits for the user's choice. Retry resends the same
					// URL with the same listener, loading text and cancel flag.
					switch (code) {
					case NETWORK_ERROR:
					case NO_CONNECTION_ERROR:
					case TIMEOUT_ERROR:
						final RequestError errorCode = code;
						showRetryTips(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addJsonHttpGet(url, listener, loading, cancelable);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onError(errorCode, msg);
							}
						});
						break;
					case PARSE_ERROR:
						showToast("服务器返回数据Json格式错误");
						listener.onError(code, msg);
						break;
					default:
						showToast(msg);
						listener.onError(code, msg);
						break;
					}
				}
			}

		});
		// Caching is off, so each call goes to the network.
		request.setShouldCache(false);

		mRequestQueue.add(request);
	}

	/**
	 * Skips null or empty text, which covers both an empty "data" and a null Volley message.
	 */
	protected void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The second button opens system Settings and then runs cancelListener, so the listener still
	 * gets onError.
	 */
	private void showRetryTips(final DialogInterface.OnClickListener retryListener, final DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(R.string.network_retry_title)
				.setMessage(R.string.network_retry_message)
				.setPositiveButton(R.string.network_retry, retryListener)
				.setNegativeButton(R.string.settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						context.startActivity(intent);
						cancelListener.onClick(dialog, which);
					}
				}).show();
	}

	/**
	 * Returns null when loading is null or empty, so no dialog is shown.
	 */
	private ProgressDialog showProgress(String loading, boolean cancelable) {
		ProgressDialog progressDialog = null;
		if (!TextUtils.isEmpty(loading)) {
			progressDialog = ProgressDialog.show(context, null, loading, false, cancelable);
		}
		return progressDialog;
	}

	private void stopProgress(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * onFinished gets only replies whose "ret" is 1. onError gets the category and a message,
	 * which may be empty or null.
	 */
	public interface RequestListener {
		public void onError(RequestError errorCode, String msg);

		public void onFinished(JSONObject json);
	}

}
