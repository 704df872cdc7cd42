/*
 * Sends screen-view and event hits to Google Analytics through one tracker, created on first use
 * from the given context and then kept in a static field for the rest of the process.
 */
package com.jalrodex.xiaomapalm.tools;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * 
 * {Google Analytics 统计}
 *
 */
public class ToolSendAction {

	private static final String TRACKING_ID = "UA-00000000-1";
	private static Tracker tracker;

	/**
	 * The first caller's context creates the tracker. Every later call returns that same tracker
	 * and ignores its context.
	 */
	private static Tracker getTracker(Context context) {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
		}
		return tracker;
	}

	/**
	 * 注册页面浏览
	 */
	public static void GARegisterScreen(Context context, String screen) {
		Tracker t = getTracker(context);
		// The screen name is set on the shared tracker, not on the hit, so it stays in place for
		// later hits until another call changes it.
		t.setScreenName(screen);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * 注册事件
	 */
	public static void GARegisterEvent(Context context, String screen, String category, String action) {
		Tracker t = getTracker(context);
		// Events also overwrite the tracker's screen name, so the event is tagged with the given
		// screen.
		t.setScreenName(screen);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}
}
