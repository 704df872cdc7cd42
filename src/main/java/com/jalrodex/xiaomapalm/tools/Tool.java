/*
 * Keeps two app-state booleans, first run and logged in, in the private SharedPreferences file
 * "appState", and wraps JPush initialization and notification clearing. Everything is static
 * except clearNotification, which needs the instance from getInstance.
 */
package com.jalrodex.xiaomapalm.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * 
 * {首次运行、登录状态与推送相关工具类}
 *
 */
public class Tool {

	private static final String PREFS_NAME = "appState";
	private static Tool instance;

	private Tool() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static Tool getInstance() {
		if (instance == null) {
			instance = new Tool();
		}
		return instance;
	}

	/**
	 * 是否第一次运行
	 */
	public static boolean getIsFirst(Context context) {
		// Reads true when the key has never been written, so a fresh install counts as a first run
		// until storyIsFirst(false) is stored.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isFirst", true);
	}

	public static void storyIsFirst(Context context, boolean isFirst) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putBoolean("isFirst", isFirst);
		// commit writes to disk before returning, so the stored value survives even if the process
		// ends right after.
		edit.commit();
	}

	/**
	 * 是否已登录
	 */
	public static boolean getIsLogin(Context context) {
		// Defaults to false, so the app treats the user as logged out until storyIsLogin(true) is
		// stored.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}

	public static void storyIsLogin(Context context, boolean isLogin) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putBoolean("isLogin", isLogin);
		edit.commit();
	}

	/**
	 * 启动推送服务
	 */
	public static void initJPushServer(Context context) {
		// Starts the JPush service with the given context.
		JPushInterface.init(context);
	}

	/**
	 * 清除通知栏里的通知
	 */
	public void clearNotification(Context context) {
		// Removes every notification this app has posted through JPush from the status bar.
		JPushInterface.clearAllNotifications(context);
	}
}
