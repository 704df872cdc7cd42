/*
 * Starts the push service at application launch only when Tool.getIsFirst returns false and JPush
 * reports that push is not stopped.
 */
package com.jalrodex.xiaomapalm.application;

import cn.jpush.android.api.JPushInterface;

import com.zenvinor.base.BaseApplication;
import com.jalrodex.xiaomapalm.tools.Tool;

/**
 * 
 * {application}
 * 
 *
 */
public class PalmApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		if (!Tool.getIsFirst(getApplicationContext()) && !JPushInterface.isPushStopped(getApplicationContext())) {
			Tool.initJPushServer(getApplicationContext());
		}
	}
	
}
