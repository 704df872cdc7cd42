/*
 * Mirrors the activity base for an ActivityGroup host: onCreate requests a title-less window,
 * opens the app-named preferences and then calls setContentLayout and findViewById. Resume and
 * destroy push and pop the group on the application's activity manager under the two stack flags,
 * and the back key uses the same top-screen check and double-press exit. Progress dialogs here are
 * shown directly through the builder with a title, and no connectivity receiver is registered.
 */
package com.zenvinor.base;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvinor.constant.Constant;
import com.zenvinor.customview.DefaultDialogBuilder;
import com.zenvinor.framework.R;
import com.zenvinor.utils.DavikActivityManager;
import com.zenvinor.utils.Exit;

abstract public class BaseActivityGroup extends ActivityGroup implements View.OnClickListener {
	private DefaultDialogBuilder dialogBuilder;
	public Intent mIntent;
	public SharedPreferences mSharedPreferences;
	private Exit exit = new Exit();
	private boolean isPushStack = true;
	private boolean isPopStack = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName,
				Context.MODE_PRIVATE);
		// Precedes setContentLayout because window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout();
		findViewById();
	}

	/**
	 * 布局加载
	 */
	public abstract void setContentLayout();

	/**
	 * 加载组件
	 */
	public abstract void findViewById();

	/**
	 * 获取网络上的数据
	 */
	public abstract void getDataFromServer();

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isPopStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.popActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pushed again on every resume; the manager's current name, read by onKeyDown, depends on
		// these pushes.
		if (isPushStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.pushActivity(this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExitFlag = false;
		// Same contract as the activity base: a listed top screen consumes back and goes to the
		// double-press exit, any other screen is popped and handed to super, and other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				BaseApplication bs = (BaseApplication) getApplication();
				String currentAtyName = bs.getActivityManager()
						.getCurrentActivityName();
				isExitFlag = isTopActivity(currentAtyName);
				if (!isExitFlag) {
					bs.getActivityManager().popActivity(this);
					return super.onKeyDown(keyCode, event);
				}
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是需要退出
	 * 
	 * @param currentAtyName
	 *            当前的Activity名称
	 * @return 是否需要退出
	 */
	private boolean isTopActivity(String currentAtyName) {
		for (int i = 0, size = Constant.TOP_ACTIVITY_NAME.length; i < size; i++) {
			if (currentAtyName.equals(Constant.TOP_ACTIVITY_NAME[i])) {
				pressAgainExit();
				return true;
			}
		}
		return false;
	}

	/**
	 * 再次按退出按钮退出系统
	 */
	private void pressAgainExit() {
		// First press shows the hint and arms Exit; a press while isExit() is true broadcasts the
		// exit action, asks the manager to exit and finishes.
		if (exit.isExit()) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.Exit_App");
			sendBroadcast(intent);
			DavikActivityManager.getScreenManager().exitApp(getClass());
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	public void showProcessDialog(String content) {
		if (dialogBuilder == null) {
				// Always built on this group itself, unlike the activity base, which may use its
				// parent.
				dialogBuilder = new DefaultDialogBuilder(this, 1);
		}
		// Title and message are set on every call before the builder shows the dialog itself; an
		// empty content string picks the default message, and null content fails on equals.
		dialogBuilder.setTitle(R.string.dialog_title);
		if (content.equals("")) {
			dialogBuilder.setMessage(getString(R.string.progress_content_message)+ "...");
		} else {
			dialogBuilder.setMessage(content);
		}
		dialogBuilder.show();
	}

	public void cancleProcessDialog() {
		// Only the builder is cancelled, because this class keeps no separate dialog reference.
		if (dialogBuilder != null) {
			dialogBuilder.cancle();
		}
	}

	public void showProcessDialog() {
		if (dialogBuilder == null) {
				dialogBuilder = new DefaultDialogBuilder(this, 1);
		}
		dialogBuilder.setTitle(R.string.dialog_title);
		dialogBuilder.setMessage(getString(R.string.progress_content_message)
				+ "...");
		dialogBuilder.show();
	}

	public boolean isPushStack() {
		return isPushStack;
	}

	public void setPushStack(boolean isPushStack) {
		this.isPushStack = isPushStack;
	}

	public boolean isPopStack() {
		return isPopStack;
	}

	public void setPopStack(boolean isPopStack) {
		this.isPopStack = isPopStack;
	}
}
