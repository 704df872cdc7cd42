/*
 * Holds process-wide static settings that the base activities read, filling version data and the
 * app label from the package manager at startup and exposing the shared activity manager.
 */
package com.zenvinor.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenvinor.utils.DavikActivityManager;

public class BaseApplication extends Application {
	public static String mAppName="default_app_name";//初始化app名称，用于获取SharedPreferences
	public static int mVersionCode;//版本code
	public static String mVersionName;//版本name
	public static String mDownloadPath="/";//下载路径
	public static int mNetWorkState;//网络状态
	public static boolean mShowUpdate = true;// 是否更新
	/**
	 * Assigned in onCreate and null until then, so getActivityManager returns null if called
	 * earlier.
	 */
	public static DavikActivityManager activityManager = null; 
	
	
	@Override
	public void onCreate() {

		initLocalVersion();
		activityManager = DavikActivityManager.getScreenManager();
	}
	
	public void initLocalVersion() {
		PackageInfo pinfo;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
			// Replaces the default preferences name with the app label; if the package lookup
			// throws, the defaults remain.
			mAppName=pinfo.applicationInfo.loadLabel(getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public DavikActivityManager getActivityManager() {
		return activityManager;
	}
}
