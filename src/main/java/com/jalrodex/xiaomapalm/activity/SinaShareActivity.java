/*
 * Lets the user edit and post a Weibo status with one picture. The text, nickname, access token
 * and bitmap all come in the starting Intent. The permission button cycles visibleCode through
 * three visibility levels, whose labels sit in the visible array, and that index is sent as the
 * post's visible parameter. Sending posts to the statuses/upload endpoint asynchronously behind a
 * progress dialog. The listener then closes the dialog and reports either success or the
 * exception.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseActivity;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.jalrodex.education.xiaomapalm.R;

/**
 * 新浪微博分享
 */
public class SinaShareActivity extends BaseActivity {
	private Button send, cancel, permission;
	private EditText edit;
	private TextView user;
	private Bitmap bitmap;
	private ImageView img;
	private String token;
	/**
	 * Indexed by visibleCode; index 0 matches visibleCode's starting value.
	 */
	private String[] visible = { "公开", "仅自己", "密友" };
	private int visibleCode = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// edit, user and img are dereferenced here, so findViewById must already have bound them
		// by the time super.onCreate returns.
		Intent intent = getIntent();
		if (intent != null) {
			String content = intent.getStringExtra("content");
			edit.setText(content);
			// Puts the cursor after the pre-filled text.
			edit.setSelection(edit.length());
			user.setText(intent.getStringExtra("nickName"));
			token = intent.getStringExtra("token");
			// The bitmap arrives as a Parcelable extra; it is shown here and uploaded later as
			// pic.
			bitmap = intent.getParcelableExtra("bitmap");
			img.setImageBitmap(bitmap);
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_sina_share);
	}

	@Override
	public void findViewById() {
		send = (Button) findViewById(R.id.sinaShare_send);
		cancel = (Button) findViewById(R.id.sinaShare_cancel);
		permission = (Button) findViewById(R.id.sinaShare_permission);
		edit = (EditText) findViewById(R.id.sinaShare_edit);
		user = (TextView) findViewById(R.id.sinaShare_name);
		img = (ImageView) findViewById(R.id.sinaShare_img);
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);
		permission.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sinaShare_cancel:
			finish();
			break;
		case R.id.sinaShare_send:
			String content = edit.getText().toString();
			shareToWeibo(bitmap, token, content);
			break;
		case R.id.sinaShare_permission:
			// Wraps around: from 2 a tap gives 3, which is reset to 0, so the index always stays
			// within 0..2 for visible[].
			visibleCode++;
			if (visibleCode >= 3) {
				visibleCode = 0;
			}
			permission.setText(visible[visibleCode]);
			break;
		default:
			break;
		}
	}


	@Override
	public void getDataFromServer() {

	}

	private void shareToWeibo(Bitmap bitmap, String token, String text) {
		showProcessDialog("正在分享...", IS_SINGLE_ACTIVITY);
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", token);
		params.put("status", text);
		// Sent as a decimal string, for example "1" after one tap of the permission button.
		params.put("visible", "" + visibleCode);
		params.put("pic", bitmap);
		// Returns at once; the outcome arrives in one of the two callbacks below, and each one
		// closes the dialog opened above.
		AsyncWeiboRunner.requestAsync(
				"https://api.weibo.com/2/statuses/upload.json", params, "POST",
				new RequestListener() {
					@Override
					public void onWeiboException(WeiboException e) {
						// A fixed failure toast is followed by a long toast with the exception
						// text.
						cancleProcessDialog();
						showShortToast("分享失败！应用还未审核通过");
						Toast.makeText(getApplicationContext(),
								e.toString(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(String response) {
						cancleProcessDialog();
						showShortToast("分享成功！");
					}
				});
	}

}
