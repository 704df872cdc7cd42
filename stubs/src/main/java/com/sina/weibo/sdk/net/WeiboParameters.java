// Stand-in for the Weibo SDK: the parameters of a Weibo API request (text values and a picture).
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

import android.graphics.Bitmap;

public class WeiboParameters {
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, Bitmap value) {
		params.put(key, value);
	}

	Object get(String key) {
		return params.get(key);
	}
}
