package com.zenvinor.net;

import android.content.Context;
import android.widget.Toast;

/**
 * Callbacks of one request, all run on the main thread: onStart, then onSuccess or onFailure, then
 * onFinish; or onNoNetWork alone when there is no network.
 */
public class JsonHttpResponseHandler {

	/**
	 * Every method here is empty except onNoNetWork; subclasses override the ones they need.
	 */
	public void onStart() {
	}

	/**
	 * @param content the body of a 2xx answer
	 */
	public void onSuccess(String content) {
	}

	/**
	 * @param content the body of the error answer, or null when none came
	 */
	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}

	/**
	 * Overriding this replaces the toast; it is the only callback a request without network gets.
	 */
	public void onNoNetWork(Context context) {
		Toast.makeText(context, "无网络，请联网重试!", Toast.LENGTH_SHORT).show();
	}
}
