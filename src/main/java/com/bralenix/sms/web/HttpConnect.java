/*
 * Sends a URL-encoded form as a POST on a new thread per call and reports the outcome to a
 * Handler. The worker fills one message obtained from that handler and sends it once the request
 * has ended, so the handler's thread receives exactly one message per call, whether it succeeded
 * or not.
 */
package com.bralenix.sms.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bralenix.sms.tools.Tools;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to a URL on a worker thread and sends the answer (the body text) to the handler
 * as a message whose what is the command type given; on any failure (no answer, HTTP error) the
 * message is HANDER_EVENT_DIALOG_NETERR_NOTEXIT with the reason.
 */
public class HttpConnect {
	private final Handler mHandler;

	public HttpConnect(Context context, Handler handler) {
		mHandler = handler;
	}

	/**
	 * Each call starts its own thread, so concurrent requests may answer in any order; the what
	 * field is how the handler tells them apart.
	 */
	public void sendPOSTRequestHttpClient(final String url, final List<NameValuePair> fields, final int cmdType) {
		new Thread() {
			public void run() {
				Message msg = Message.obtain(mHandler);
				try {
					msg.obj = post(url, fields);
					msg.what = cmdType;
				} catch (Exception e) {
					Tools.MLogE(Tools.TAG, "post " + url + ": " + e);
					// String.valueOf keeps obj non-null text: an exception without a message gives
					// "null".
					msg.obj = String.valueOf(e.getMessage());
					msg.what = Tools.HANDER_EVENT_DIALOG_NETERR_NOTEXIT;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The body is name=value pairs joined by &, each part URL-encoded as UTF-8 and a null value
	 * sent as empty, so name "payRequest" with value "a b" gives "payRequest=a+b".
	 */
	private static String post(String url, List<NameValuePair> fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair f : fields) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(f.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(f.getValue() == null ? "" : f.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(Tools.TIMEOUT_30);
			conn.setReadTimeout(Tools.TIMEOUT_30);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			// The length is the byte count of the UTF-8 body, not its character count, so
			// multi-byte text is measured correctly.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other code, other 2xx ones included, becomes an
			// exception and so the network-error message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs after success and after any exception alike, releasing the connection either
			// way.
			conn.disconnect();
		}
	}
}
