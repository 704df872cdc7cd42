// Stand-in for the Tencent QQ SDK: hands a share to the QQ app with an Intent carrying the share
// bundle (title, summary, target link, image); without QQ the listener gets onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private final String appId;
	private final String packageName;

	private Tencent(String appId, String packageName) {
		this.appId = appId;
		this.packageName = packageName;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getPackageName());
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "to_fri", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "to_qzone", params, listener);
	}

	private void share(Activity activity, String target, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/" + target
				+ "?src_type=app&version=1&file_type=news"));
		intent.setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra("app_id", appId);
		intent.putExtra("src_package", packageName);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
		}
	}
}
