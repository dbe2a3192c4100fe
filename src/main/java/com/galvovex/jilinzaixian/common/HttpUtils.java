/*
 * Wraps HttpURLConnection for a GET that returns raw bytes and for a form-encoded POST whose JSON
 * reply becomes a string map. Both use 10-second connect and read timeouts. Both log failures
 * instead of throwing, so callers test for null or for success equal to "false".
 */
package com.galvovex.jilinzaixian.common;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HttpUtils {
	private static final String TAG = "HttpUtils";

	/**
	 * GET请求，失败时返回null
	 */
	public static byte[] getBytes(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return FileUtils.readAll(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " : " + e);
			return null;
		}
	}

	public String doRequestGet2(String url) {
		byte[] data = getBytes(url);
		// Always decodes as UTF-8, whatever charset the response declares.
		return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * 表单POST，返回JSON的键值；失败时 success 为 "false"
	 */
	public HashMap<String, String> httpPostForm(String url, List<NameValuePair> values) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : values) {
				// Joins pairs as name=value&name=value; a null value is sent empty, e.g.
				// type=init&fileId=.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status, or a body that JsonUtils cannot turn into a map, falls through to
			// the failure map below.
			if (conn.getResponseCode() == 200) {
				HashMap<String, String> result = com.galvovex.jilinzaixian.digital.JsonUtils.toHashMap(
						new String(FileUtils.readAll(conn.getInputStream()), "UTF-8"));
				if (result != null) {
					return result;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " : " + e);
		}
		// The single fallback for every failure path, so callers always get a non-null map.
		HashMap<String, String> failed = new HashMap<String, String>();
		failed.put("success", "false");
		return failed;
	}
}
