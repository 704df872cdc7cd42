/*
 * Runs GET and POST requests through HttpURLConnection on a cached thread pool, reads the body as
 * UTF-8 and reports to the handler on the main thread. With no connected network only onNoNetWork
 * runs and no request is made. Otherwise onStart is posted first, then one posted task calls
 * onSuccess or onFailure followed by onFinish. A non-2xx answer counts as a failure and still
 * passes its error body along.
 */
package com.zenvinor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request off the main thread and reports it to a JsonHttpResponseHandler on the main
 * thread.
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 15000;
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(Context context, String url, JsonHttpResponseHandler handler) {
		send(context, "GET", url, null, handler);
	}

	public void post(Context context, String url, RequestParams params, JsonHttpResponseHandler handler) {
		// Null params become an empty body. It is still a POST with the form content type, but it
		// writes zero bytes.
		send(context, "POST", url, params == null ? "" : params.toString(), handler);
	}

	private void send(final Context context, final String method, final String url, final String body,
			final JsonHttpResponseHandler handler) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// If the caller is already on the main thread, onNoNetWork runs immediately. Otherwise
			// it is posted there.
			onMain(new Runnable() {
				@Override
				public void run() {
					handler.onNoNetWork(context);
				}
			});
			return;
		}
		// onStart is posted before the worker starts. The result task is posted later to the same
		// main looper, so onStart always runs first.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(method);
					// GET passes a null body, so only POST opens the output stream.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					// For example, 204 counts as success, while 404 or 500 takes the error stream.
					boolean ok = code >= 200 && code < 300;
					// getErrorStream can return null, in which case read gives null and onFailure
					// receives null content.
					content = read(ok ? connection.getInputStream() : connection.getErrorStream());
					connection.disconnect();
					if (!ok) {
						// A failure message looks like "HTTP 500 " followed by the URL. The error
						// body stays in content for onFailure.
						error = new IOException("HTTP " + code + " " + url);
					}
				} catch (IOException e) {
					// Connection errors, timeouts and read errors all arrive here. Content may
					// still be null at this point.
					error = e;
				}
				final String result = content;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(result);
						} else {
							handler.onFailure(failure, result);
						}
						// onFinish runs after either outcome, in the same main-thread task.
						handler.onFinish();
					}
				});
			}
		});
	}

	private void onMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// The stream is copied in chunks of up to 4096 bytes until read returns -1.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
