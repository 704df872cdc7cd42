/*
 * Shares a link to a blackboard page on QQ, Qzone, WeChat chat or timeline, and Weibo, through one
 * lazily created instance that holds the SDK handles and the Weibo login. Each platform's handle
 * is created the first time that platform is used unless its register method already ran. Weibo
 * sharing first checks for a valid token. Without one it runs authorization, whose success stores
 * the token and nickname and then opens SinaShareActivity, so both paths end in the same share
 * screen. cacheBitmapToDisk and deleteBitmap write and remove one fixed image file in the cache
 * folder.
 */
package com.jalrodex.xiaomapalm.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrodex.xiaomapalm.activity.SinaShareActivity;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 
 * {分享工具类：QQ、QQ空间、微信、朋友圈、新浪微博}
 *
 */
public class ToolShare {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	private static final String SHARE_IMAGE = "share_image.png";
	private static ToolShare instense;

	public IWeiboShareAPI weiboApi;
	public SsoHandler ssoHadler;
	private Oauth2AccessToken weiboToken;
	private String weiboNickName;
	private Tencent tencent;
	private IWXAPI wxApi;

	private ToolShare() {
	}

	/**
	 * The first call creates the instance. Every later call returns it, so registered handles and
	 * the Weibo token carry over from one share to the next.
	 */
	public static ToolShare getInstense() {
		if (instense == null) {
			instense = new ToolShare();
		}
		return instense;
	}

	/**
	 * 分享的链接：黑板报的页面
	 */
	private String getShareUrl(int id) {
		// For example, id 7 gives ApiSet.headUrl + "blackboards/7". Every platform shares this
		// link.
		return ApiSet.headUrl + "blackboards/" + id;
	}

	public void registerQQ(Context context) {
		tencent = Tencent.createInstance(QQ_APP_ID, context);
	}

	public void shareToQQ(Activity activity, int id, String title, String summary, String imagePath) {
		// A share works even if registerQQ was never called. The handle is created from the
		// application context rather than the activity.
		if (tencent == null) {
			registerQQ(activity.getApplicationContext());
		}
		Bundle params = new Bundle();
		// The default QQ type carries a title, a summary, the target link and a local image path.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl(id));
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
		tencent.shareToQQ(activity, params, new QQListener(activity));
	}

	public void shareToQQZone(Activity activity, int id, String title, String summary, String imagePath) {
		if (tencent == null) {
			registerQQ(activity.getApplicationContext());
		}
		Bundle params = new Bundle();
		// The Qzone image-text type takes its images as a list, so the single path is wrapped in a
		// one-element list below.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, getShareUrl(id));
		ArrayList<String> images = new ArrayList<String>();
		images.add(imagePath);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		tencent.shareToQzone(activity, params, new QQListener(activity));
	}

	/**
	 * Shows a toast with the SDK's error message when a QQ or Qzone share reports an error.
	 */
	private class QQListener implements IUiListener {
		private Context context;

		QQListener(Context context) {
			this.context = context;
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享失败：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public void registerWeixin(Context context) {
		// The API object is created and then registered under the same app id before any request
		// is sent.
		wxApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
		wxApi.registerApp(WEIXIN_APP_ID);
	}

	public void shareToWeixin(Context context, Bitmap bitmap, int id, String title, String summary) {
		// WXSceneSession sends to a chat. shareToWeixinZone uses WXSceneTimeline instead, and the
		// rest of the message is identical.
		sendToWeixin(context, bitmap, id, title, summary, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToWeixinZone(Context context, Bitmap bitmap, int id, String title, String summary) {
		sendToWeixin(context, bitmap, id, title, summary, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 以网页消息分享到微信，scene 为会话或朋友圈
	 */
	private void sendToWeixin(Context context, Bitmap bitmap, int id, String title, String summary, int scene) {
		if (wxApi == null) {
			registerWeixin(context);
		}
		// The message is a webpage object pointing at the blackboard link, and the bitmap becomes
		// its thumbnail.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(getShareUrl(id)));
		msg.title = title;
		msg.description = summary;
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each request its own tag, e.g.
		// "webpage123456".
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// Only a false result from sendReq is reported, as a toast. Nothing else comes back
		// through this method.
		if (!wxApi.sendReq(req)) {
			Toast.makeText(context, "微信分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微博授权，授权后打开微博分享编辑界面
	 */
	public void registerWeiboAuth(Activity activity, Bitmap bitmap, String title, String summary, int id) {
		// Unlike shareToWeibo, this always authorizes again, even with a valid token, and keeps
		// the bitmap as given.
		weiboAuth(activity, bitmap, title, summary, id);
	}

	/**
	 * 分享到微博，未授权时先授权；flag 为是否带图片
	 */
	public void shareToWeibo(Context context, boolean flag, String title, String summary, int id, Bitmap bitmap) {
		// With flag false the bitmap is dropped before either branch, so the share screen gets a
		// null "bitmap" extra.
		if (!flag) {
			bitmap = null;
		}
		// A missing or expired token leads to authorization, and its onComplete opens the share
		// screen. Either way the user ends in openSinaShare.
		if (weiboToken == null || !weiboToken.isSessionValid()) {
			weiboAuth(context, bitmap, title, summary, id);
		} else {
			openSinaShare(context, bitmap, title, summary, id);
		}
	}

	private void weiboAuth(final Context context, final Bitmap bitmap, final String title,
			final String summary, final int id) {
		// The share API is created and registered once per instance. The SsoHandler below is
		// replaced on every authorization.
		if (weiboApi == null) {
			weiboApi = WeiboShareSDK.createWeiboAPI(context, SINA_APP_ID);
			weiboApi.registerApp();
		}
		ssoHadler = new SsoHandler();
		ssoHadler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// The token and nickname are kept on the shared instance, so later shareToWeibo
				// calls skip authorization while the session stays valid.
				weiboToken = Oauth2AccessToken.parseAccessToken(values);
				weiboNickName = values.getString("userName");
				openSinaShare(context, bitmap, title, summary, id);
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(context, "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void openSinaShare(Context context, Bitmap bitmap, String title, String summary, int id) {
		Intent intent = new Intent(context, SinaShareActivity.class);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// For example, title "Guide", summary "Read this" and id 7 give "【Guide】Read this "
		// followed by headUrl + "blackboards/7".
		intent.putExtra("content", "【" + title + "】" + summary + " " + getShareUrl(id));
		intent.putExtra("nickName", weiboNickName);
		// Both callers reach this method only with a token present: either a valid session or a
		// just-completed authorization.
		intent.putExtra("token", weiboToken.getToken());
		intent.putExtra("bitmap", bitmap);
		context.startActivity(intent);
	}

	/**
	 * 保存分享图片到缓存目录，返回路径
	 */
	public String cacheBitmapToDisk(Context context, Bitmap bitmap) {
		// The file name is fixed, so each call overwrites the previous share image.
		File file = new File(context.getCacheDir(), SHARE_IMAGE);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. A write failure returns
			// null instead of a path.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	public void deleteBitmap(Context context) {
		// The boolean result of delete is ignored, so deleting a file that does not exist is
		// harmless.
		new File(context.getCacheDir(), SHARE_IMAGE).delete();
	}
}
