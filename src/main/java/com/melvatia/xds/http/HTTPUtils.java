package com.melvatia.xds.http;

import com.melvatia.xds.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP请求工具: returns the response body, or null on any failure (no connection, timeout,
 * HTTP status other than 2xx). Must not be called on the main thread.
 */
public class HTTPUtils {

	public static final String TAG = "HTTPUtils";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	public static String get(String url) {
		return request(url, null);
	}

	/**
	 * POST params as a UTF-8 form; a null value is sent as an empty string.
	 */
	public static String post(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
							.append(URLEncoder.encode(value, CHARSET));
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return null;
		}
		return request(url, sb.toString());
	}

	/**
	 * A connection to url with the timeouts set.
	 */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/**
	 * The body of a 2xx answer; any other status throws.
	 */
	public static InputStream body(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code);
		}
		return conn.getInputStream();
	}

	/**
	 * GET when form is null, otherwise POST of the form.
	 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (form != null) {
				byte[] body = form.getBytes(CHARSET);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			InputStream is = body(conn);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), CHARSET);
		} catch (Exception e) {
			Logger.e(TAG, "===== 请求失败 ==>> " + url + " " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
