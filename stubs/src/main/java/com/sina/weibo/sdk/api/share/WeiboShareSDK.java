// Stand-in for the Weibo SDK: registers the app with a broadcast and reads the Weibo client's
// answer from the intent it sends back.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				Intent intent = new Intent("com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER");
				intent.putExtra("_weibo_appPackage", context.getPackageName());
				intent.putExtra("_weibo_appKey", appKey);
				context.sendBroadcast(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
