/*
 * Wraps one shared asynchronous HTTP client so every request from these helpers uses the same
 * 3-second timeouts. The map-based get and post calls turn the whole map into one json form field
 * through getRequestParams. getMethod and httpParams pass the RequestParams the caller built
 * straight to the client.
 */
package com.calnotec.yemet.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * 网络请求封装类
 * 
 * 
 */
public class HttpUtils {

	private static final String TAG = "AsyncHttpClient RequestParams";
	private static AsyncHttpClient client;
	static {
		// Built once when the class loads. getClient hands out this same instance, so changing its
		// settings there affects all later requests.
		client = new AsyncHttpClient();
		client.setTimeout(3000);
		client.setConnectTimeout(3000);
	}

	public static void get(String url, Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		client.get(url, getRequestParams(url, params), res);
	}

	public static void getMethod(String url, RequestParams mrequestParams,
			AsyncHttpResponseHandler res) {
		client.get(url, mrequestParams, res);
	}

	public static void post(String url, Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		client.post(url, getRequestParams(url, params), res);
	}

	public static void httpParams(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.post(url, params, res);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static RequestParams getRequestParams(String url,
			Map<String, Object> params) {
		RequestParams httpParams = new RequestParams();
		StringBuffer log = new StringBuffer("url = " + url);
		// A null or empty map yields empty params, so the request goes out with no json field and
		// only the url is logged.
		if (params != null && params.size() > 0) {
			log.append(",Parameter = [");
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				log.append(entry.getKey() + "=" + entry.getValue() + ",");
			}
			log.append("]");
			httpParams.put("json", JsonUtils.mapToJson(params));
			Log.e(TAG, JsonUtils.mapToJson(params));
		}
		Log.i(TAG, log.toString());
		return httpParams;
	}

}
