/*
 * Splash screen that decides where the app starts. A background thread reads the saved account
 * from the "userInfo" preferences into fields and ConstantsParams.student, loads every saved
 * username and avatar from the local user table, then posts a message delayed by two seconds; the
 * same thread reports the installation to the server until that succeeds once. The handler,
 * running on the main thread, opens login, messages or the main screen and then finishes this
 * activity.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.Tool;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends InstrumentedActivity {

	private TextView time;
	private Handler handler;
	private ArrayList<String> dataUName;
	private ArrayList<String> dataUHead;
	private boolean isRemberPwd;
	private String pWord;
	private String uName;
	private String userHead;
	private String lastLoginTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		// Created on the main thread, so the navigation below runs there; it reads fields the
		// background thread set before sending the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!Tool.getIsLogin(getApplicationContext())) {
					startLogin();
				} else {
					// No saved login time means the login screen.
					if (lastLoginTime.equals("")) {
						startLogin();
					} else {
						// The stored time is compared with today built as year, two-digit month
						// and two-digit day, e.g. month 3 and day 5 give the year followed by
						// 0305. A stored value ending 0301 against today ending 0308 differs by 7,
						// which forces login; ending 0306 gives 5 and skips it.
						int last = Integer.parseInt(lastLoginTime);

						Calendar c = Calendar.getInstance();
						int year = c.get(Calendar.YEAR);
						int mounth = c.get(Calendar.MONTH) + 1;
						int day = c.get(Calendar.DATE);
						String mounthS = "" + mounth;
						if (mounth < 10) {
							mounthS = "0" + mounth;
						}
						String dayS = "" + day;
						if (day < 10) {
							dayS = "0" + day;
						}
						int today = Integer.parseInt(year + mounthS + dayS);

						if (today - last >= 7) {
							startLogin();
						} else {
							String flag = getIntent().getStringExtra("flag");
							// An intent carrying flag "notification" opens the message screen
							// instead of the main one.
							if (flag != null && flag.equals("notification")) {
								startMessage();
							} else {
								startMain();
							}
						}
					}
				}
				// Finished in every branch, so back from the next screen does not return to the
				// splash.
				finish();
			}
		};
		findViewById();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * Hands the saved account list and credentials to the login screen, marked with flag
	 * "welcome".
	 */
	private void startLogin() {
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		intent.putStringArrayListExtra("dataUName", dataUName);
		intent.putStringArrayListExtra("dataUHead", dataUHead);
		intent.putExtra("isRemberPwd", isRemberPwd);
		intent.putExtra("pWord", pWord);
		intent.putExtra("uName", uName);
		intent.putExtra("flag", "welcome");
		intent.putExtra("userHead", userHead);
		startActivity(intent);
	}

	private void startMain() {
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
	}

	private void startMessage() {
		Intent intent = new Intent(WelcomeActivity.this, MessageActivity.class);
		startActivity(intent);
	}

	public void setContentLayout() {
		setContentView(R.layout.activity_welcome);
	}

	public void findViewById() {
		time = (TextView) findViewById(R.id.textTime);
		Calendar c = Calendar.getInstance();
		time.setText(c.get(Calendar.YEAR) + "    jalrodex");
		// Preference and database reads stay off the main thread; getUserInfo ends by scheduling
		// the navigation message, and postAppInfo runs after it.
		new Thread() {
			@Override
			public void run() {
				getUserInfo();
				postAppInfo();
			}
		}.start();

	}

	private void getUserInfo() {
		SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Remember-password defaults to true; a missing user id becomes -1.
		isRemberPwd = sp.getBoolean("isRemberPwd", true);
		uName = sp.getString("userName", "");
		pWord = sp.getString("passWord", "");
		userHead = sp.getString("userHead", "");
		lastLoginTime = sp.getString("loginTime", "");
		ConstantsParams.student.setId(sp.getInt("userId", -1));
		ConstantsParams.student.setUserName(uName);
		ConstantsParams.student.setPassWord(pWord);

		getUserIcon();
	}

	private void getUserIcon() {
		DBHelper helper = new DBHelper(getApplicationContext(),
				ConstantsParams.dataBaseVersion);
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query("user", null, null, null, null, null,
				null);
		dataUName = new ArrayList<String>();
		dataUHead = new ArrayList<String>();
		// The two lists are filled in step, so index i of each comes from the same row.
		while (cursor.moveToNext()) {
			String uName = cursor.getString(cursor.getColumnIndex("userName"));
			String uHead = cursor.getString(cursor.getColumnIndex("userHead"));
			dataUName.add(uName);
			dataUHead.add(uHead);
		}
		cursor.close();
		database.close();
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	private void postAppInfo() {
		SharedPreferences sp = getSharedPreferences(
				"isRegisterApp", MODE_PRIVATE);
		boolean value = sp.getBoolean("isRegister", false);
		// The flag is set only when the reply has response 200 and status 0, so any other outcome
		// leaves the report to be sent again on the next launch.
		if (!value) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(getApplicationContext(), ApiSet.headUrlPostInstallCount, ApiSet.postInstallCount(this), new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if(content != null){
						try {
							JSONObject jo = new JSONObject(content);
							int response = jo.getInt("response");
							if(response == 200){
								int statu = jo.getInt("status");
								if(statu == 0){
									SharedPreferences sp = getSharedPreferences(
											"isRegisterApp", MODE_PRIVATE);
									SharedPreferences.Editor edit = sp.edit();
									edit.putBoolean("isRegister", true);
									edit.commit();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the splash cannot be left before it navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
