/*
 * Provides a template base for screens: onCreate requests a title-less window, opens the app-named
 * preferences and registers a connectivity receiver. It then calls the subclass hooks
 * setContentLayout and findViewById in that order. Each resume pushes the activity onto the
 * application's activity manager and each destroy pops it, each step controlled by a flag, and the
 * back-key logic reads the current name from that manager. Back on a screen listed in
 * Constant.TOP_ACTIVITY_NAME needs a second press before the app exits. Shared helpers show a
 * sized progress dialog and toasts, and start other activities.
 */
package com.zenvinor.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvinor.constant.Constant;
import com.zenvinor.customview.DefaultDialog;
import com.zenvinor.customview.DefaultDialogBuilder;
import com.zenvinor.framework.R;
import com.zenvinor.utils.DavikActivityManager;
import com.zenvinor.utils.Exit;

abstract public class BaseActivity extends Activity implements View.OnClickListener {
	private DefaultDialogBuilder dialogBuilder;
	/**
	 * Created on the first showProcessDialog call; public so subclasses can reach it, and
	 * cancleProcessDialog cancels it only while it is showing.
	 */
	public DefaultDialog dialog;
	public Intent mIntent;
	public SharedPreferences mSharedPreferences;
	private Exit exit = new Exit();
	/**
	 * Passing this value to showProcessDialog builds the dialog on getParent(), the hosting group;
	 * any other value, such as IS_SINGLE_ACTIVITY, builds it on this activity.
	 */
	public final int IS_IN_GROUPACTIVTY = 1;
	public final int IS_SINGLE_ACTIVITY = 2;
	/**
	 * Checked in onResume and onDestroy respectively; a subclass that clears them keeps itself out
	 * of the activity manager's stack.
	 */
	private boolean isPushStack = true;
	private boolean isPopStack = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		// Preferences file is named after BaseApplication.mAppName, which the application replaces
		// with the app label at startup.
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName,
				Context.MODE_PRIVATE);
		// Must come before setContentLayout, since a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		connecRec=new connectionReceiver();
		IntentFilter filter = new IntentFilter();  
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);         
		// Registered here and unregistered in onDestroy, so the receiver is tied to the lifetime
		// of this instance.
		registerReceiver(connecRec, filter);
		// Subclass hooks run last, after the window and preferences are ready, so they may use
		// mSharedPreferences.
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
	/*绑定网络监听*/
	private connectionReceiver connecRec;
	/*网络监听类*/
	class connectionReceiver extends BroadcastReceiver{
		@Override 
		public void onReceive(Context context, Intent intent) {
			}
		}
	/**
	 * 网络断开执行方法
	 */
	public void onNetWorkClose() {
		cancleProcessDialog();
		showShortToast("无网络，请联网重试!");
	}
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
		// Dialog is cancelled before the screen goes away; the null checks inside make this
		// harmless when no dialog was ever shown.
		cancleProcessDialog();
		if (isPopStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.popActivity(this);
		}
		if(connecRec!=null){
			unregisterReceiver(connecRec);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the same instance is pushed each time it
		// returns to the foreground.
		if (isPushStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.pushActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExitFlag = false;
		// Back on a screen whose current name is listed as a top activity is consumed here and
		// goes to the double-press exit; on any other screen this activity is popped and the key
		// is passed to the default handling. Keys other than back return false without reaching
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				BaseApplication bs = (BaseApplication) getApplication();
				// Name comes from the manager's stack, not from this object, so it depends on
				// onResume having pushed the current screen.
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
		// Exact, case-sensitive match against each listed name; a match runs pressAgainExit as a
		// side effect and stops the scan.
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
		// First press lands in the else branch, showing the hint and arming the Exit helper; a
		// press while isExit() reports true broadcasts the custom exit action, asks
		// DavikActivityManager to exit with this class, and finishes with the overridden slide
		// transition.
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

	public void showProcessDialog(String content, int isInGroupActivity) {
		if (dialogBuilder == null) {
			// Builder is created only once, on the first call, so the isInGroupActivity choice
			// made then sticks for later calls.
			if (isInGroupActivity == IS_IN_GROUPACTIVTY) {
				dialogBuilder = new DefaultDialogBuilder(getParent(),
						IS_IN_GROUPACTIVTY);
			} else {
				dialogBuilder = new DefaultDialogBuilder(this,
						IS_IN_GROUPACTIVTY);
			}
		}
		// An empty string selects the default progress message with an ellipsis; content must not
		// be null because equals is called on it.
		if (content.equals("")) {
			dialogBuilder.setMessage(getString(R.string.progress_content_message)
					+ "...");
		} else {
			dialogBuilder.setMessage(content);
		}
		// Dialog is created once and kept, so later calls set the builder message and reshow the
		// dialog created first.
		if (dialog == null) {
			dialog = dialogBuilder.create();
		}		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Size and gravity are applied after show(), on every call, from the default display's
		// metrics.
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display d = m.getDefaultDisplay();
		d.getMetrics(dm);
		// Height is 30% and width 70% of the screen, truncated to int: a 1001-by-1001 display
		// gives 300 by 700.
		lp.height = (int) (dm.heightPixels * 0.3);
		lp.width = (int) (dm.widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
	}

	public void cancleProcessDialog() {
		// Either object may still be null if no dialog has been shown, so each is checked before
		// use.
		if (dialogBuilder != null) {
			dialogBuilder.cancle();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public void showProcessDialog(int isInGroupActivity) {
		if (dialogBuilder == null) {
			if (isInGroupActivity == IS_IN_GROUPACTIVTY) {
				dialogBuilder = new DefaultDialogBuilder(getParent(),
						IS_IN_GROUPACTIVTY);
			} else {
				dialogBuilder = new DefaultDialogBuilder(this,
						IS_IN_GROUPACTIVTY);
			}
		}
		// Always resets the builder to the default message; this overload takes no custom text.
		dialogBuilder.setMessage(getString(R.string.progress_content_message)
				+ "...");
		// Unlike the String overload, the dialog is configured and shown only when it is not
		// already on screen; otherwise the call only updates the builder message.
		if (dialog == null || !dialog.isShowing()) {
			// A new dialog is built whenever none is showing, replacing the earlier reference,
			// whereas the String overload keeps the first one.
			dialog = dialogBuilder.create();			
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			Display d = m.getDefaultDisplay();
			d.getMetrics(dm);
			lp.height = (int) (dm.heightPixels * 0.3);
			lp.width = (int) (dm.widthPixels * 0.7);
			dialogWindow.setAttributes(lp);
		}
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

/**
	 * 使用Toast显示短提示
	 * 
	 * @param pResId
	 *            字符串Id
	 */
	protected void showShortToast(int pResId) {
		showShortToast(getString(pResId));
	}

	/**
	 * 使用Toast显示长提示
	 * 
	 * @param pMsg
	 *            提示信息
	 */
	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 使用Toast显示短提示
	 * 
	 * @param pMsg
	 *            提示信息
	 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否含有附加数据
	 * 
	 * @param pExtraKey
	 *            常数Key
	 * @return 是否存在满足条件
	 */
	protected boolean hasExtra(String pExtraKey) {
		// Returns false instead of failing when no intent is attached.
		return getIntent() != null ? getIntent().hasExtra(pExtraKey) : false;
	}

	/**
	 * 不带参数打开一个新的Activity
	 * 
	 * @param pClass
	 *            下一个Activity的类
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 带参数打开一个新的Activity
	 * 
	 * @param pClass
	 *            下一个Activity的类
	 * @param pBundle
	 *            捆绑参数
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// Explicit intent to the given class; extras are copied only when a bundle is passed, so
		// null means none.
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 不带参数打开一个新的Activity
	 * 
	 * @param pAction
	 *            下一个Activiyu的Action
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * 带参数打开一个新的Activity
	 * 
	 * @param pAction
	 *            下一个Activiyu的Action
	 * @param pBundle
	 *            捆绑参数
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		// Implicit intent resolved by action; starting it throws ActivityNotFoundException if no
		// activity handles the action.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 隐藏系统键盘
	 * 
	 * @param pEditText
	 *            控件
	 */
	protected void hideKeyboard(View pEditText) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(pEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void finish() {
		super.finish();
		// Every call through this method, including the exit path in pressAgainExit, plays the
		// right-slide transition; defaultFinish skips it.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void defaultFinish() {
		// Calls Activity.finish directly, without the custom transition.
		super.finish();
	}
}
