/*
 * Runs a login round trip under Robolectric as the login screen would. It prints the network state
 * and app version, reads the number from the phone system property, and stops with a toast if
 * isPhone rejects it. Otherwise it posts that number to the login path and pumps the main looper
 * until a callback stores the reply, which it then toasts.
 */
package com.calnotec.yemet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnotec.yemet.utils.Global;
import com.calnotec.yemet.utils.HttpUtils;
import com.calnotec.yemet.utils.PhoneUtils;
import com.calnotec.yemet.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 示例: 登录页的做法. mvn -q test -Dtest=Example -Dapi=http://127.0.0.1:8080/api/ -Dphone=13812345678
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void login() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		System.out.println("network ok: " + PhoneUtils.isNetworkOk(ctx) + ", type: " + PhoneUtils.getNetworkType(ctx));
		System.out.println("app version: " + PhoneUtils.getVersionName(ctx));
		// An unset property gives an empty string, which still goes through the isPhone check
		// below.
		String phone = System.getProperty("phone", "");
		System.out.println("phone: " + phone);
		if (!PhoneUtils.isPhone(phone)) {
			toast(ctx, "Phone number is not valid: " + phone);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		String url = System.getProperty("api", Global.TEST_URL) + "login";
		System.out.println("POST " + url);
		// A one-element array lets the anonymous handler store a reply that this method can read,
		// since captured locals cannot be reassigned.
		final String[] answer = new String[1];
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer[0] = new String(body, StandardCharsets.UTF_8);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
				answer[0] = "Login failed: " + e;
			}
		});
		// 等待回答, 主线程的消息由 Robolectric 处理
		while (answer[0] == null) {
			// The loop has no iteration cap, so it ends only once either callback has filled
			// answer[0].
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		toast(ctx, answer[0]);
	}

	/**
	 * Robolectric records the toast instead of drawing it, so the text is read back from
	 * ShadowToast and printed.
	 */
	private static void toast(Context ctx, String text) {
		ToastUtils.t(ctx, text);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

}
