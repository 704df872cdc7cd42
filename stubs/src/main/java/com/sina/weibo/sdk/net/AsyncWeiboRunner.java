// Stand-in for the Weibo SDK: posting is a social service that is not rebuilt here. A request runs
// off the main thread; one without access_token fails, otherwise the status is kept in memory and
// answered as JSON. The listener is called on the main thread.
package com.sina.weibo.sdk.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	private static final List<JSONObject> statuses = new ArrayList<JSONObject>();

	/**
	 * url and httpMethod are ignored in this stub; the real SDK sends the request to url.
	 */
	public static void requestAsync(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String response = request(params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final WeiboException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(e);
						}
					});
				}
			}
		}.start();
	}

	private static String request(WeiboParameters params) {
		Object token = params.get("access_token");
		if (token == null || token.toString().length() == 0) {
			throw new WeiboException("{\"error\":\"access_token is missing\",\"error_code\":21301}");
		}
		try {
			synchronized (statuses) {
				JSONObject status = new JSONObject();
				status.put("id", statuses.size() + 1);
				status.put("text", params.get("status"));
				status.put("visible", params.get("visible"));
				status.put("pic", params.get("pic") != null);
				statuses.add(status);
				return status.toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}
}
