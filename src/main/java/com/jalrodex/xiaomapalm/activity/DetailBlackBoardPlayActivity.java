/*
 * Shows one blackboard item passed in the intent: its title, read and share counts, HTML
 * introduction, and either a picture or a CC video with a play button. Opening the page posts a
 * read count to the server. The share button takes one screenshot, caches it through ToolShare,
 * then opens a popup whose buttons hand the bitmap or its path to QQ, Weixin or Weibo. Each share
 * also posts a share count. A count the server accepts updates the bean and the label, then is
 * broadcast with the item's list position. The screenshot and popup are created once and reused,
 * and deleteBitmap is called on destroy.
 */
package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.dreamwin.player.CCVideoView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanBlackBoard;
import com.jalrodex.xiaomapalm.tools.CompressImage;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;
import com.jalrodex.xiaomapalm.tools.ToolShare;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailBlackBoardPlayActivity extends BaseActivity implements
		IWeiboHandler.Response {
	private ImageButton back, share;
	private SmartImageView picture;
	private TextView readCount, shareCount, title;
	private ImageView play;
	private BeanBlackBoard bean;
	/**
	 * List index taken from the intent, or -1 when absent; it is sent back in every count
	 * broadcast so the receiver can tell which row changed.
	 */
	private int position;
	private CCVideoView ccVideoView;
	private WebView webView;
    private String uid = "YOUR_CC_USER_ID";
	/**
	 * Replaced by the bean's video id in onCreate, so playback uses the item's video rather than
	 * this default.
	 */
	private String vid = "A5FEB0EA05F2100B9C33DC5901307461";

	// 分享
	private Bitmap shareBitmap;
	/**
	 * Disk path returned when the screenshot is cached; the QQ shares use this path, while Weixin
	 * and Weibo receive shareBitmap itself.
	 */
	private String shareBitmapUrl;
	/**
	 * Created on the first share click and reused after that; it stays null until then, which is
	 * why the touch and back handlers check it.
	 */
	private showPopupWindow popMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// The intent has to carry the "blackBoard" bean and a "tag". "play" reveals the play
		// button and video view, "normal" reveals the picture, and any other tag reveals neither;
		// the picture URL is set in every case.
		bean = (BeanBlackBoard) intent.getSerializableExtra("blackBoard");
		position = intent.getIntExtra("position", -1);
		String tag = intent.getStringExtra("tag");
		vid = bean.getVidio();
		if (tag.equals("play")) {
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(this);
			ccVideoView.setVisibility(View.VISIBLE);
			ccVideoView.setMediaController(new MediaController(this));
		} else if (tag.equals("normal")) {
			picture.setVisibility(View.VISIBLE);
		}
		title.setText(bean.getTitle());
		readCount.setText("" + bean.getReadCount());
		shareCount.setText("" + bean.getShareCount());
		picture.setImageUrl(bean.getPicture(), null,
				R.drawable.default_img_big);
		// The introduction is an HTML string loaded with a null base URL, so relative links in it
		// have nothing to resolve against.
		webView.loadDataWithBaseURL(null, bean.getIntrodution(), "text/html",
				"utf-8", null);
		// 增加用户阅读次数
		postReadCount(ApiSet.READ);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_blackboard_play);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通过GA统计当前页开启
		ToolSendAction.GARegisterScreen(getApplicationContext(),
				getString(R.string.blackBoard_GA_detail));
	}

	@SuppressLint("NewApi")
	@Override
	public void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		share = (ImageButton) findViewById(R.id.share_play);
		title = (TextView) this.findViewById(R.id.detailBlackTitle);
		readCount = (TextView) this.findViewById(R.id.detailBlackReadCount);
		shareCount = (TextView) this.findViewById(R.id.detailBlackShareCount);
		play = (ImageView) this.findViewById(R.id.detailBlackPlay);
		picture = (SmartImageView) findViewById(R.id.detailBlackImg);
		ccVideoView = (CCVideoView) findViewById(R.id.detailBlackVideo);
		webView = (WebView) findViewById(R.id.webView);
		// Fully transparent ARGB, so whatever lies behind the web view shows through the page.
		webView.setBackgroundColor(Color.parseColor("#00000000"));

		back.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			DetailBlackBoardPlayActivity.this.finish();
			break;
		case R.id.share_play:
			// 截屏
			ScreenShot();
			// ScreenShot runs before showWindow, so the capture never includes the popup; after
			// the first click it returns at once and the earlier image is reused.
			if (popMenu == null) {
				popMenu = new showPopupWindow();
			}
			popMenu.showWindow();
			break;
		case R.id.detailBlackPlay:
			// Hiding the overlay first keeps it off the video; the uid and vid source is set on
			// every click before start.
			play.setVisibility(View.GONE);
			ccVideoView.setVideoCCUri(uid, vid);
			ccVideoView.start();
			ToolSendAction.GARegisterEvent(getApplicationContext(),
					getString(R.string.blackBoard_GA_list),
					getString(R.string.category_GA_blackBoard),
					getString(R.string.blackBoard_GA_play_click));
			break;
		// 以下是分享
		case R.id.share_qq:
			// Each share case follows the same order: register the platform, share, post a share
			// count, then close the popup. The count is posted as soon as the share is launched,
			// whatever the user then does in the other app.
			ToolShare.getInstense().registerQQ(getApplicationContext());
			ToolShare.getInstense().shareToQQ(
					DetailBlackBoardPlayActivity.this, bean.getId(),
					bean.getTitle(), bean.getSummary(), shareBitmapUrl);
			postReadCount(ApiSet.SHARE);
			popMenu.cancelWindow();
			break;
		case R.id.share_qq_zone:
			ToolShare.getInstense().registerQQ(getApplicationContext());
			ToolShare.getInstense().shareToQQZone(
					DetailBlackBoardPlayActivity.this, bean.getId(),
					bean.getTitle(), bean.getSummary(), shareBitmapUrl);
			postReadCount(ApiSet.SHARE);
			popMenu.cancelWindow();
			break;
		case R.id.share_weixin:
			ToolShare.getInstense().registerWeixin(getApplicationContext());
			ToolShare.getInstense().shareToWeixin(getApplicationContext(),
			shareBitmap,bean.getId(), bean.getTitle(), bean.getSummary());
			postReadCount(ApiSet.SHARE);
			popMenu.cancelWindow();
			break;
		case R.id.share_weixin_zone:
			ToolShare.getInstense().registerWeixin(getApplicationContext());
			ToolShare.getInstense().shareToWeixinZone(getApplicationContext(),
			shareBitmap,bean.getId(), bean.getTitle(), bean.getSummary());
			postReadCount(ApiSet.SHARE);
			popMenu.cancelWindow();
			break;
		case R.id.share_sina:
			// Weibo goes through authorization with the bitmap. Its share result returns via
			// onNewIntent and onResponse, and the SSO step returns through onActivityResult.
			ToolShare.getInstense().registerWeiboAuth(
					DetailBlackBoardPlayActivity.this, shareBitmap,bean.getTitle(), bean.getSummary(), bean.getId());
			postReadCount(ApiSet.SHARE);
			popMenu.cancelWindow();
			break;
		case R.id.share_cancel:
			popMenu.cancelWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty; everything shown comes from the intent bean and the count requests.
	 */
	@Override
	public void getDataFromServer() {
	}
	
	/** 
	 * 分享窗口显示时，按下屏幕先关闭窗口
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming the down event means a tap while the popup is open only closes it and does not
		// also reach the view underneath. Later events of that gesture pass to super, because the
		// popup is no longer showing.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (popMenu != null && popMenu.isShow()) {
				popMenu.cancelWindow();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 
	 * 分享窗口显示时，返回键先关闭窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes an open popup first; only a second press reaches super and can leave
		// the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popMenu != null && popMenu.isShow()) {
				popMenu.cancelWindow();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ApiSet.READ counts a read and ApiSet.SHARE a share. The local count and its label are raised by
	 * one only when the server replies response 200 with data 1, so a failed request leaves the
	 * shown number unchanged.
	 */
	private void postReadCount(final int category) {
		// For example, with readCount 5 and the reply {"response":200,"data":1}, the bean and
		// label become 6 and a broadcast follows. Any other response or data value leaves the
		// counts unchanged, and malformed JSON is only logged.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(),
				ApiSet.addReadOrShareCount(category, bean.getId()),
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jo = new JSONObject(content);
							if (jo.getInt("response") == 200) {
								int code = jo.getInt("data");
								if (code == 1) {
									if (category == ApiSet.READ) {
										int count = bean.getReadCount() + 1;
										bean.setReadCount(count);
										readCount.setText("" + count);
									} else if (category == ApiSet.SHARE) {
										int count = bean.getShareCount() + 1;
										bean.setShareCount(count);
										shareCount.setText("" + count);
									}
									setReadAndShareResult();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

				});
	}

	/**
	 * Both counts are sent even when only one changed, so the receiver can overwrite both in the
	 * row at position.
	 */
	private void setReadAndShareResult() {
		Intent intent = new Intent();
		intent.setAction("com.jalrodex.updateReadAndShareCount");
		intent.putExtra("position", position);
		intent.putExtra("readCount", bean.getReadCount());
		intent.putExtra("shareCount", bean.getShareCount());
		sendBroadcast(intent);
	}

	private void ScreenShot() {
		// Only the first call captures anything. Enabling the drawing cache lets getDrawingCache
		// render the whole decor view.
		if(shareBitmap == null) {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int x = display.getWidth() / 2;
		int y = display.getHeight() / 2;
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		// The scaled copy is the one kept for sharing; the full-size cache and its bitmap are
		// released right after.
		shareBitmap = CompressImage.zoomImage(bitmap, 80, 70);
		view.destroyDrawingCache();
		bitmap.recycle();
		// 保存图片到本地
		shareBitmapUrl = ToolShare.getInstense().cacheBitmapToDisk(
				getApplicationContext(), shareBitmap);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo SDK delivers its share result as a new intent; handleWeiboResponse passes it
		// to onResponse on this activity.
		ToolShare.getInstense().weiboApi.handleWeiboResponse(intent, this);// 当weibosdk发起的微博分享请求完成之后，第三方应用可以通过此接口获取不同状态下的请求结果
	}

	// 分享到微博的结果回调
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error code 0 shows success, 1 shows cancel and 2 shows failure; any other code shows no
		// toast.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this.getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
			// "success"
			break;
		case 1:
			Toast.makeText(this.getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
			// "cancel"
			break;
		case 2:
			Toast.makeText(this.getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
			// "failed"
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (ToolShare.getInstense().ssoHadler != null) {
			// The result is forwarded only when a Weibo SSO handler has been set up, since only
			// the share_sina path goes through authorization.
			ToolShare.getInstense().ssoHadler.authorizeCallBack(requestCode, resultCode,
					data);
		}
	}

	/**
	 * 分享弹出窗口
	 * 
	 */
	class showPopupWindow {
		/**
		 * Full width, wrap-content height and not focusable, so key events keep reaching the
		 * activity's onKeyDown.
		 */
		private PopupWindow window;

		@SuppressLint("InflateParams")
		public showPopupWindow() {
			View view = getLayoutInflater().inflate(
					R.layout.layout_share_popup, null);
			ImageButton share_qq = (ImageButton) view
					.findViewById(R.id.share_qq);
			ImageButton share_qq_zone = (ImageButton) view
					.findViewById(R.id.share_qq_zone);
			ImageButton share_sina = (ImageButton) view
					.findViewById(R.id.share_sina);
			ImageButton share_weixin = (ImageButton) view
					.findViewById(R.id.share_weixin);
			ImageButton share_weixin_zone = (ImageButton) view
					.findViewById(R.id.share_weixin_zone);
			TextView cancel = (TextView) view.findViewById(R.id.share_cancel);

			// Every popup button routes to the activity's onClick, so all share handling sits in
			// one switch that can read bean, shareBitmap and popMenu.
			share_qq.setOnClickListener(DetailBlackBoardPlayActivity.this);
			share_qq_zone.setOnClickListener(DetailBlackBoardPlayActivity.this);
			share_sina.setOnClickListener(DetailBlackBoardPlayActivity.this);
			share_weixin.setOnClickListener(DetailBlackBoardPlayActivity.this);
			share_weixin_zone.setOnClickListener(DetailBlackBoardPlayActivity.this);
			cancel.setOnClickListener(DetailBlackBoardPlayActivity.this);

			window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, false);

		}

		// 显示窗口
		@SuppressLint("RtlHardcoded")
		@SuppressWarnings("deprecation")
		private void showWindow() {
			// Anchored to the page's root layout at the bottom edge with no offset.
			window.showAtLocation((View) findViewById(R.id.parent_detail_Black_play), Gravity.BOTTOM, 0, 0);
		}

		// 关闭窗口
		private void cancelWindow() {
			// Repeated calls do nothing once the window is closed, so any path can call this
			// without checking first.
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
			
		}

		public boolean isShow() {
			return window.isShowing();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called on every destroy, after super, for the bitmap that ToolShare cached in
		// ScreenShot.
		ToolShare.getInstense().deleteBitmap(getApplicationContext());
	}


}
