/*
 * Shows one blackboard post (title image, title, read and share counts, HTML body) passed in
 * through the Intent. Opening it asks the server to add one read; each share through the popup
 * asks it to add one share. A reply of response 200 with data 1 bumps the local count on the bean
 * and the view. Before the popup opens, the screen is captured into a scaled bitmap and a cached
 * file for the share targets. On back, the position and current counts are returned as the result.
 * Weibo replies come back through onNewIntent or a recreated Intent into onResponse, and the
 * cached image file is deleted in onDestroy.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanBlackBoard;
import com.jalrodex.xiaomapalm.tools.CompressImage;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;
import com.jalrodex.xiaomapalm.tools.ToolShare;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailBlackBoardActivity extends BaseActivity implements
		IWeiboHandler.Response {

	private SmartImageView picture;
	private TextView title, readCount, shareCount;
	private WebView webView;
	private ImageButton back, share;

	private IWeiboShareAPI weiboApi;
	private String sinaAppId = "YOUR_SINA_APP_ID";// 新浪appId
	private String sinaAppSecret = "YOUR_SINA_APP_SECRET";// 新浪secret
	/**
	 * Built lazily on the first share tap and reused for the rest of the screen's life.
	 */
	private showPopupWindow popMenu;// 分享弹出框

	/**
	 * Both are refreshed by ScreenShot on every share tap. The QQ targets are given the cached
	 * file path, while the WeChat and Weibo targets get the bitmap itself.
	 */
	private Bitmap shareBitmap;//在弹窗中的分享
	private String shareBitmapUrl;
	
	private BeanBlackBoard bean;
	/**
	 * -1 if the launcher passed no "position" extra; it is sent back unchanged in
	 * setReadAndShareResult.
	 */
	private int position;//黑板报在集合中的位置 返回时使用

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传递过来的黑板报对象
		Intent intent = getIntent();
		bean = (BeanBlackBoard) intent.getSerializableExtra("blackBoard");
		position=intent.getIntExtra("position", -1);
		
		// 设置标题图片
		picture.setImageUrl(bean.getPicture(), null, R.drawable.default_img_big);
		title.setText(bean.getTitle());
		readCount.setText(bean.getReadCount() + "");
		shareCount.setText(bean.getShareCount() + "");
		
		// 在WebView中加载正文
		webView.loadDataWithBaseURL(null, bean.getIntrodution(), "text/html",
				"utf-8", null);
		
		// 更新阅读数量
		postReadCount(ApiSet.READ);
		// 如果需要分享回调，需要创建这句
		weiboApi = WeiboShareSDK.createWeiboAPI(this, sinaAppId);
		weiboApi.registerApp();
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
		// 失败返回 false，不调用上述回调
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_blackboard);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//启动界面 GA 统计
		ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.blackBoard_GA_detail));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		share = (ImageButton) findViewById(R.id.share);
		title = (TextView) findViewById(R.id.detailBlackTitle);
		readCount = (TextView) findViewById(R.id.detailBlackReadCount);
		shareCount = (TextView) findViewById(R.id.detailBlackShareCount);
		picture = (SmartImageView) findViewById(R.id.detailBlackImg);
		webView = (WebView) findViewById(R.id.webView);
		// A fully transparent colour lets the layout background show through the HTML body.
		webView.setBackgroundColor(Color.parseColor("#00000000"));// 让WebView背景透明
		// 设置监听
		back.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			setReadAndShareResult();//设置返回结果
			finish();
			break;
		case R.id.share:
			// The capture runs before the popup is shown, so it holds the article screen without
			// the popup, and every share target below uses this fresh image.
			ScreenShot();
			if (popMenu == null) {
				popMenu = new showPopupWindow();
			}
			popMenu.showWindow();
			break;
		case R.id.share_qq:
			// Each share target closes the popup and sends a share increment as soon as the share
			// call returns, whether or not the user finishes sharing.
			ToolShare.getInstense().shareToQQ(this, bean.getId(),bean.getTitle(),bean.getSummary(),shareBitmapUrl);
			popMenu.cancelWindow();
			// 增加分享数量
			postReadCount(ApiSet.SHARE);
			break;
		case R.id.share_qq_zone:
			ToolShare.getInstense().shareToQQZone(this,
					bean.getId(),bean.getTitle(),bean.getSummary(), shareBitmapUrl);
			popMenu.cancelWindow();
			// 增加分享数量
			postReadCount(ApiSet.SHARE);
			break;
		case R.id.share_weixin:
			ToolShare.getInstense().shareToWeixin(getApplicationContext(),
					shareBitmap,bean.getId(),bean.getTitle(),bean.getSummary());
			popMenu.cancelWindow();
			// 增加分享数量
			postReadCount(ApiSet.SHARE);
			break;
		case R.id.share_weixin_zone:
			ToolShare.getInstense().shareToWeixinZone(getApplicationContext(),
					shareBitmap,bean.getId(), bean.getTitle(),bean.getSummary());
			popMenu.cancelWindow();
			// 增加分享数量
			postReadCount(ApiSet.SHARE);
			break;
		case R.id.share_sina:
			ToolShare.getInstense().shareToWeibo(getApplicationContext(), true,
					bean.getTitle(),bean.getSummary(),
					bean.getId(), shareBitmap);
			popMenu.cancelWindow();
			// 增加分享数量
			postReadCount(ApiSet.SHARE);
			break;
		case R.id.share_cancel:
			popMenu.cancelWindow();
			break;
			default:
				break;
		}
	}

	@Override
	public void getDataFromServer() {

	}

	/**
	 * 内部类 弹出框，用于设置参数
	 */
	class showPopupWindow {
		private PopupWindow window;

		public showPopupWindow() {
			// 根据视图加载layout 为window 设置参数
			View view = getLayoutInflater().inflate(
					R.layout.layout_share_popup, null);

			ImageButton qq = (ImageButton) view.findViewById(R.id.share_qq);
			ImageButton qqZone = (ImageButton) view
					.findViewById(R.id.share_qq_zone);
			ImageButton sina = (ImageButton) view.findViewById(R.id.share_sina);

			ImageButton weixin = (ImageButton) view
					.findViewById(R.id.share_weixin);
			ImageButton weixinZone = (ImageButton) view
					.findViewById(R.id.share_weixin_zone);
			TextView cancel = (TextView) view.findViewById(R.id.share_cancel);

			qq.setOnClickListener(DetailBlackBoardActivity.this);
			qqZone.setOnClickListener(DetailBlackBoardActivity.this);
			sina.setOnClickListener(DetailBlackBoardActivity.this);

			weixin.setOnClickListener(DetailBlackBoardActivity.this);
			weixinZone.setOnClickListener(DetailBlackBoardActivity.this);

			cancel.setOnClickListener(DetailBlackBoardActivity.this);

			// The last argument makes the popup non-focusable, so the back key still reaches
			// onKeyDown in the activity, which is what closes it there.
			window = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}

		/**
		 * 显示 PopupWindow,从父视图的 底部弹出
		 */
		private void showWindow() {
			// Anchored to the activity's root layout at the bottom edge with no offset, so it
			// spans the full width along the screen bottom.
			window.showAtLocation((View) findViewById(R.id.parent_detail_Black),
					Gravity.BOTTOM, 0, 0);
		}

		/**
		 * 隐藏 PopupWindow
		 */
		private void cancelWindow() {
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		}
		
		/**
		 * 判断 PopupWindow是否显示
		 * @return
		 */
		public boolean isShow(){
			return window.isShowing();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// While the popup is showing, a touch-down on the activity window only closes it and is
		// consumed, so that gesture does not reach the article views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && popMenu != null
				&& popMenu.isShow()) {
			popMenu.cancelWindow();
			flag = true;
		} else {
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only closes an open popup. Otherwise the result is set before the
		// default handling closes the screen, so the caller still gets the latest counts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断点击返回用户时，弹窗是否弹出
			if (popMenu != null && popMenu.isShow()) {
				popMenu.cancelWindow();
				return true;
			} else {
				setReadAndShareResult();//设置返回结果
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 增加阅读数量或分享数量
	 * 
	 */
	private void postReadCount(final int category) {
		AsyncHttpClient client = new AsyncHttpClient();
		// category selects a read or a share increment in the request URL. The handler changes the
		// matching count only when both response is 200 and data is 1. For example, a read count
		// of 5 becomes 6 on the bean and in the view, and the 6 is then returned to the caller.
		client.get(getApplicationContext(), ApiSet.addReadOrShareCount(category,bean.getId()),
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
								int code=jo.getInt("data");
								if (code==1) {
									if (category==ApiSet.READ) {//增加阅读数量
										int count=DetailBlackBoardActivity.this.bean.getReadCount()+1;
										DetailBlackBoardActivity.this.bean.setReadCount(count);
										DetailBlackBoardActivity.this.readCount.setText(count+"");
									}else if (category==ApiSet.SHARE) {
										int count=DetailBlackBoardActivity.this.bean.getShareCount()+1;
										DetailBlackBoardActivity.this.bean.setShareCount(count);
										DetailBlackBoardActivity.this.shareCount.setText(count+"");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 设置阅读数量与分享数量的返回结果
	 */
	private void setReadAndShareResult() {
		// Called from both the back button and the back key, so the caller gets the counts
		// including any increments confirmed while this screen was open.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("readCount", bean.getReadCount());
		intent.putExtra("shareCount", bean.getShareCount());
		setResult(200, intent);
	}
	
	
	/**
	 * 截取屏幕图像
	 */
	private void ScreenShot() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The window's decor view drawing cache serves as the screenshot. It is scaled with
		// CompressImage.zoomImage (80, 70), and then the cache and the full-size bitmap are
		// released so only the scaled copy is kept.
		View cv = getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		Bitmap mBitmap = cv.getDrawingCache();
		shareBitmap = CompressImage.zoomImage(mBitmap, 80D, 70D);
		cv.destroyDrawingCache();
		mBitmap.recycle();
		// 存入到缓存文件 获取路径
		shareBitmapUrl=ToolShare.getInstense().cacheBitmapToDisk(getApplicationContext(), shareBitmap);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 show a toast; any other error code is ignored silently.
		switch (baseResp.errCode) {
		case 0:
			showShortToast("成功");
			break;
		case 1:
			showShortToast("取消");
			break;
		case 2:
			showShortToast("失败");
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭是删除 缓存在本地文件
		ToolShare.getInstense().deleteBitmap(getApplicationContext());
	}
	
}
