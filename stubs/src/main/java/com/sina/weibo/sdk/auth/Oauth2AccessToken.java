// Stand-in for the Weibo SDK: the access token read from a sign-in answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.token = values.getString("access_token");
		accessToken.expiresTime = System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in")) * 1000;
		return accessToken;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && System.currentTimeMillis() < expiresTime;
	}
}
