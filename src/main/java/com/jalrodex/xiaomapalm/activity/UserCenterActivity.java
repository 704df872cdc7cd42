/*
 * Shows the logged-in student's profile from the shared ConstantsParams.student and routes taps to
 * feedback, the application list, logout, a call to the teacher and an avatar change. An avatar
 * change runs as a chain of activity results: the icon opens a bottom popup, a camera capture
 * (request 100) or gallery pick (request 99) leads to startPhotoZoom, and its crop result (request
 * 0) yields a bitmap. That bitmap is rounded, shown and handed to MyAsyncTask, which saves it as a
 * JPEG, uploads it through MyOSS and posts the returned address to the server. On success the
 * shared ConstantsParams.bitmap, the web image cache, the student's icon and the local user table
 * are all updated.
 */
package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImageCache;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.CompressImage;
import com.jalrodex.xiaomapalm.tools.MyOSS;
import com.jalrodex.xiaomapalm.tools.Tool;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity {

	private TextView studentName;
	private TextView teacherName;
	private TextView teacherPhone;
	private TextView remainHoure;
	private SmartImageView studentIcon;
	private ImageButton back;
	private RelativeLayout feedBack;
	private RelativeLayout applicationList;
	private RelativeLayout setting;
	private Button logOut;
	/**
	 * Popup with the take-photo, pick-picture and cancel entries, whose clicks arrive in this
	 * activity's onClick.
	 */
	private showPopupWindow popMenu;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Appended to the cache directory; the camera output, the re-saved JPEG and the uploaded file
	 * all use this one path, so each new avatar overwrites the last.
	 */
	private String headerName = "/userHeader.jpg";
	/**
	 * Latest crop or scale result; set in onActivityResult and read again by the upload callback,
	 * which stores it as the shared avatar once the server accepts it.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popMenu = new showPopupWindow();
		// Registered so that logout can finish this screen with the other listed activities.
		ConstantsParams.activityList.add(this);
		ToolSendAction.GARegisterScreen(getApplicationContext(),
				getString(R.string.set_GA));
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_center);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void findViewById() {
		studentName = (TextView) findViewById(R.id.studentName);
		teacherName = (TextView) findViewById(R.id.TeacherName);
		teacherPhone = (TextView) findViewById(R.id.teacherPhone);
		remainHoure = (TextView) findViewById(R.id.remainHoure);
		studentIcon = (SmartImageView) findViewById(R.id.userIcon);
		back = (ImageButton) findViewById(R.id.back);
		feedBack = (RelativeLayout) findViewById(R.id.feedBack);
		applicationList = (RelativeLayout) findViewById(R.id.applicationList);
		setting = (RelativeLayout) findViewById(R.id.setting);
		logOut = (Button) findViewById(R.id.logOut);

		teacherPhone.setOnClickListener(this);
		back.setOnClickListener(this);
		studentIcon.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		applicationList.setOnClickListener(this);
		setting.setOnClickListener(this);
		logOut.setOnClickListener(this);

		// The profile views are filled only when this flag is true; otherwise they keep the
		// layout's defaults.
		if (ConstantsParams.student.isIfNew()) {
			studentName.setText("学生:" + ConstantsParams.student.getName());
			teacherName.setText("督导:"
					+ ConstantsParams.student.getTeacherAdmin());
			SpannableString sp = new SpannableString(
					ConstantsParams.student.getTeacherPhone());
			// The span only styles the number as a link; taps are handled by the teacherPhone case
			// in onClick. Math.min keeps the end in range for short numbers, e.g. "12345" gets a
			// span over 0..5.
			sp.setSpan(new URLSpan(""), 0, Math.min(11, sp.length()),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			teacherPhone.setText(sp);
			remainHoure
					.setText("余课:" + ConstantsParams.student.getRemainHour());
			// A bitmap stored after a successful upload is shown directly, so the new avatar
			// appears without fetching its URL again.
			if (ConstantsParams.bitmap != null) {
				studentIcon.setImageBitmap(ConstantsParams.bitmap);
			} else {
				studentIcon.setImageUrl(ConstantsParams.student.getIcon(),
						new SmartImageConfig(false, false, true, true));
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.feedBack:
			Intent intent = new Intent(UserCenterActivity.this,
					AdviceActivity.class);
			intent.putExtra("from", "setActivity");
			startActivity(intent);
			ToolSendAction.GARegisterEvent(getApplicationContext(),
					getString(R.string.set_GA),
					getString(R.string.category_GA_todayCourse),
					getString(R.string.advice_GA));
			break;
		case R.id.applicationList:
			Intent intentAppList = new Intent(UserCenterActivity.this,
					ApplationListActivity.class);
			startActivity(intentAppList);
			ToolSendAction.GARegisterEvent(getApplicationContext(),
					getString(R.string.set_GA),
					getString(R.string.category_GA_todayCourse),
					getString(R.string.application_GA_list));
			break;
		case R.id.logOut:
			JPushInterface.stopPush(getApplicationContext());
			Intent intentLogout = new Intent(UserCenterActivity.this,
					LoginActivity.class);
			// Finishes every registered activity, this one included, before the login screen
			// starts.
			for (int i = 0; i < ConstantsParams.activityList.size(); i++) {
				Activity ac = ConstantsParams.activityList.get(i);
				ac.finish();
			}
			// With the stored login flag cleared, the welcome screen sends the user to login on
			// the next launch.
			Tool.storyIsLogin(getApplicationContext(), false);
			startActivity(intentLogout);
			ToolSendAction.GARegisterEvent(getApplicationContext(),
					getString(R.string.set_GA),
					getString(R.string.category_GA_todayCourse),
					getString(R.string.quit_GA));
			break;

		case R.id.takePhoto:
			// The camera writes its picture to the cache file, so its result carries no data and
			// request 100 rebuilds the same path.
			Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
			intent1.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ConstantsParams
							.getCacheUrl(getApplicationContext())
							+ headerName)));
			startActivityForResult(intent1, 100);

			popMenu.cancelWindow();
			break;

		case R.id.pickPic:
			Intent intent2 = new Intent(Intent.ACTION_PICK, null);
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent2, 99);

			popMenu.cancelWindow();
			break;
		case R.id.cancel:
			popMenu.cancelWindow();
			break;
		case R.id.userIcon:
			popMenu.showWindow();
			break;
		case R.id.teacherPhone:
			// Places the call at once rather than opening the dialer, using the view's whole text,
			// not only the spanned part.
			Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(
					"tel:"+teacherPhone.getText().toString()));
			startActivity(intentCall);
			break;
		default:
			break;
		}
	}

	/**
	 * While the popup is showing, a touch-down only closes it and is consumed, so the view
	 * underneath does not react.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (popMenu.isShow()) {
				popMenu.cancelWindow();
				return true;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Asks a crop activity for a square 70 by 70 image, answered as request 0; with return-data
	 * set the bitmap comes back in the extras under "data".
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first so that a cancelled or unrelated result cannot resend the previous avatar.
		bitmap = null;
		if (resultCode == RESULT_OK && requestCode == 0) {
			Bundle extras = data.getExtras();

			if (extras != null) {
				bitmap = (Bitmap) extras.get("data");
			} else {
				String path = data.getDataString();
				String[] s = path.split("file://");
				String relPath = s[s.length - 1];
				Uri mImageUri = Uri.parse(relPath);
				try {
					bitmap = CompressImage.revitionImageSize(this, mImageUri,
							2048);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == 1) {
			Uri mImageUri = data.getData();
			try {
				bitmap = CompressImage.revitionImageSize(this, mImageUri, 1024);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && requestCode == 99) {
			// Requests 99 and 100 only start the crop and leave bitmap null, so nothing is
			// uploaded until the crop returns.
			startPhotoZoom(data.getData());
		} else if (resultCode == RESULT_OK && requestCode == 100) {
			File picture = new File(
					ConstantsParams.getCacheUrl(getApplicationContext())
							+ headerName);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (bitmap != null) {
			// Rounded before display, so the view, the saved JPEG and the cached copies all hold
			// the round version.
			bitmap = CompressImage.toRoundBitmap(bitmap);
			studentIcon.setImageBitmap(bitmap);
			new MyAsyncTask().execute(bitmap);
		}

	}

	/**
	 * Built once in onCreate and reused; the popup is not focusable, so back presses and outside
	 * touches reach onKeyDown and dispatchTouchEvent.
	 */
	class showPopupWindow {
		private PopupWindow window;

		public showPopupWindow() {
			View view = getLayoutInflater().inflate(
					R.layout.layout_post_userhead_menu, null);
			TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
			TextView pickPic = (TextView) view.findViewById(R.id.pickPic);
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			takePhoto.setOnClickListener(UserCenterActivity.this);
			pickPic.setOnClickListener(UserCenterActivity.this);
			cancel.setOnClickListener(UserCenterActivity.this);
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
		}

		private void showWindow() {
			window.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM,
					0, 0);
		}

		private void cancelWindow() {
			if (window != null) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}

		}

		public boolean isShow() {
			return window.isShowing();
		}
	}

	/**
	 * Shows a dialog, then saves and uploads off the main thread, returning the uploaded file's
	 * address, or null when the save could not be completed.
	 */
	class MyAsyncTask extends AsyncTask<Bitmap, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog("正在提交...", IS_SINGLE_ACTIVITY);
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			BufferedOutputStream outStream = null;
			try {
				outStream = new BufferedOutputStream(
						new FileOutputStream(
								ConstantsParams
										.getCacheUrl(getApplicationContext())
										+ headerName), 2048);
				params[0].compress(CompressFormat.JPEG, 100, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showShortToast("保存失败");
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						// A null result makes onPostExecute show the failure toast instead of
						// posting.
						return null;// 图片没有完整写入，不上传
					}

				}
			}
			MyOSS myOSS = new MyOSS();
			// The string returned for the upload is what the server receives and what becomes the
			// new icon address.
			return myOSS.uploadFile(ConstantsParams
					.getCacheUrl(getApplicationContext())
					+ headerName, "picture");
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			cancleProcessDialog();
			// A null or empty address counts as failure and no request is sent.
			if (result != null && !result.equals("")) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(getApplicationContext(),
						ApiSet.headUrlUpdateUserHead, ApiSet.postUserHeader(
								ConstantsParams.student.getId(), result),
						new JsonHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								cancleProcessDialog();
								showProcessDialog("正在上传...", IS_SINGLE_ACTIVITY);
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								cancleProcessDialog();
								try {
									JSONObject jo = new JSONObject(content);
									int code = jo.getInt("code");
									String tip = jo.getString("tip");
									// Code 0 means accepted. The old address is evicted before
									// setIcon overwrites it, since getIcon still returns it until
									// then; the bitmap is then cached under the new address. The
									// tip is shown for any code.
									if (code == 0) {
										ConstantsParams.bitmap = bitmap;
										WebImageCache webImageCache = new WebImageCache(
												getApplicationContext());
										webImageCache
												.remove(ConstantsParams.student
														.getIcon());
										webImageCache.cacheBitmapToMemory(
												result, bitmap);
										webImageCache.cacheBitmapToDisk(result,
												bitmap);
										ConstantsParams.student.setIcon(result);
										updateUserIcon(
												ConstantsParams.student
														.getUserName(), result);
									}
									showLongToast(tip);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								cancleProcessDialog();
								showShortToast("提交失败");
							}
						});

			} else {
				showShortToast("提交失败");
			}
		}

	}

	/**
	 * Sets userHead on each row of the local user table whose userName matches; no row changes if
	 * none matches. The welcome screen reads these avatars back into its saved-account list.
	 */
	private void updateUserIcon(String userName, String userHead) {
		DBHelper helper = new DBHelper(getApplicationContext(),
				ConstantsParams.dataBaseVersion);
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userHead", userHead);
		database.update("user", values, "userName=?", new String[] { userName });
		database.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and is consumed; only with the popup hidden does it
		// reach the default handling.
		if (popMenu.isShow() && keyCode == KeyEvent.KEYCODE_BACK) {
			popMenu.cancelWindow();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
