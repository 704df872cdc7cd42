// Stand-in for the Weibo SDK: SSO sign-in. The sign-in service is not rebuilt here: authorize
// answers at once with a new token for a user; authorizeCallBack reads an answer delivered
// through onActivityResult, as the Weibo client would send it.
package com.sina.weibo.sdk.auth.sso;

import java.util.Random;
import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	private static final int REQUEST_CODE_SSO_AUTH = 32973;
	private static final String UID = String.valueOf(1000000000L + new Random().nextInt(900000000));
	private WeiboAuthListener listener;

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("userName", "用户" + UID);
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (data != null && data.getStringExtra("access_token") != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onWeiboException(new WeiboException(data == null ? "auth failed" : data.getStringExtra("error")));
		}
	}
}
