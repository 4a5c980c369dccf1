/*
 * Sends one HTTP request and returns its body as text. NetworkHelper turns the parameters into one
 * encoded string: a GET adds it to the URL, and a POST writes it as the form body. The response is
 * read to its end as UTF-8. Any IOException, including an error status, comes out as a
 * ZenException, and the connection is closed in every case.
 */
package com.lannoria.platform.common.net;

import com.lannoria.platform.common.exception.ZenException;
import com.lannoria.platform.request.NetworkHelper;
import com.lannoria.platform.request.NetworkParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for AsyncZenRunner: GET puts the parameters on the query, POST sends them as a form
 * body.
 */
public class NetworkManager {

	public static String openUrl(String url, String method, NetworkParameters params) throws ZenException {
		String query = params == null ? "" : NetworkHelper.encodeUrl(params);
		boolean post = "POST".equalsIgnoreCase(method);
		// Null or empty parameters leave the URL as it is. Otherwise the separator depends on
		// whether a query is already there: ".../p?a=1" plus "b=2" gives ".../p?a=1&b=2", and
		// ".../p" gives ".../p?b=2".
		if (!post && query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads; when either runs out an IOException is
			// raised, which the catch below turns into a ZenException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			// an error status makes getInputStream throw, so it ends as a ZenException too
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0; ) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			throw new ZenException(e.toString());
		} finally {
			// Runs after success and after failure alike, so no connection is left open.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
