/*
 * Holds app-wide static state that screens read and write directly: the current student, the
 * database version given to DBHelper, the user's avatar bitmap and a list of activities not yet
 * finished. It also has a helper that picks an image cache directory and creates it.
 */
package com.jalrodex.xiaomapalm.constants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenvinor.base.BaseApplication;
import com.jalrodex.xiaomapalm.bean.BeanStudent;

import java.util.ArrayList;
import java.util.List;

public class ConstantsParams {

	public static BeanStudent student = new BeanStudent();//学生信息
	/**
	 * Passed as the version to DBHelper. Raising it makes SQLiteOpenHelper call onUpgrade, which
	 * drops and recreates both tables.
	 */
	public static int dataBaseVersion = 1;//当前数据库版本
	public static Bitmap bitmap;	//用户头像
	public static List<Activity> activityList = new ArrayList<Activity>();	//存储没finish掉的activity
	
	/**
	 * 获取图片缓存的路径，外部存储可用时放在外部存储，否则放在应用缓存目录
	 * @param context
	 * @return 缓存目录路径
	 */
	public static String getCacheUrl(Context context){
		String cachePath = "";
		boolean isMounted = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isMounted) {
		    cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + BaseApplication.mAppName;
		} else {
		    Context appContext = context.getApplicationContext();
		    cachePath = appContext.getCacheDir().getAbsolutePath() + "/" + BaseApplication.mAppName;
		}
		// Creates the directory and any missing parents before returning, so callers can write
		// into the path straight away.
		new java.io.File(cachePath).mkdirs();
		return cachePath; 
	}
	
}
