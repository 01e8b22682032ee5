/*
 * Tests how HttpUtils encodes a parameter map, against a JDK HttpServer started on a free local
 * port before each test and stopped after it. The server stores the raw query (GET) or body (POST)
 * in received and replies "echo " plus the method. call sends through HttpUtils and pumps the main
 * looper until a callback fires. The tests expect the map to arrive as one form pair named json
 * whose decoded value is the map as JSON text, and an empty map to send no such pair.
 */
package com.calnotec.yemet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String url;
	// 服务端收到的参数: GET 取查询串, POST 取表单
	private String received;

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the system pick a free port, which is read back into url once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
					: new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A GET without a query has a null raw query; storing "" keeps the contains check in
			// emptyMapSendsNoJsonParameter from failing on null.
			received = form == null ? "" : form;
			byte[] answer = ("echo " + ex.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
			// The declared length must equal the byte count (not the character count), or the
			// client does not get the whole reply.
			ex.sendResponseHeaders(200, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/login";
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private String call(boolean post, Map<String, Object> params) throws Exception {
		String[] answer = new String[1];
		AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer[0] = new String(body, StandardCharsets.UTF_8);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				answer[0] = "failure " + e;
			}
		};
		if (post) {
			HttpUtils.post(url, params, res);
		} else {
			HttpUtils.get(url, params, res);
		}
		// At most 500 rounds of idling plus a 10 ms sleep, so call returns null if no reply comes
		// within about five seconds.
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return answer[0];
	}

	private static JSONObject json(String form) throws Exception {
		// Exactly one pair is allowed, so the '&' inside "北京 & 上海" has to arrive percent-encoded;
		// a raw '&' would split the form into two parts.
		assertEquals(1, form.split("&").length);
		// Splitting at the first '=' only keeps any '=' inside the encoded value.
		String[] pair = form.split("=", 2);
		assertEquals("json", pair[0]);
		return new JSONObject(URLDecoder.decode(pair[1], "UTF-8"));
	}

	@Test
	public void postAndGetSendTheMapAsOneJsonParameter() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("phone", "13812345678");
		params.put("city", "北京 & 上海");

		// received is written on the server thread before it answers, so it holds this request's
		// form by the time call returns.
		assertEquals("echo POST", call(true, params));
		JSONObject sent = json(received);
		assertEquals(2, sent.length());
		assertEquals("13812345678", sent.getString("phone"));
		assertEquals("北京 & 上海", sent.getString("city"));

		assertEquals("echo GET", call(false, params));
		assertEquals("北京 & 上海", json(received).getString("city"));
	}

	@Test
	public void emptyMapSendsNoJsonParameter() throws Exception {
		assertEquals("echo POST", call(true, new HashMap<>()));
		assertFalse(received.contains("json"));
	}

}
