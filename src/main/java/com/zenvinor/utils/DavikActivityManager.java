package com.zenvinor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide stack of open screens; the last pushed is the current one.
 */
public class DavikActivityManager {
	private static DavikActivityManager instance;
	/**
	 * Holds the activities themselves, so a screen stays referenced until it is popped or exitApp
	 * finishes it.
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private DavikActivityManager() {
	}

	public static synchronized DavikActivityManager getScreenManager() {
		if (instance == null) {
			instance = new DavikActivityManager();
		}
		return instance;
	}

	/**
	 * A screen pushed again moves to the top instead of standing twice.
	 */
	public void pushActivity(Activity activity) {
		// Removing first keeps each activity at most once; the remove does nothing when the
		// activity is absent.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The simple class name of the top screen, or null when no screen is open.
	 */
	public String getCurrentActivityName() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.get(activityStack.size() - 1).getClass().getSimpleName();
	}

	/**
	 * Finishes every screen on the stack but those of the given class.
	 */
	public void exitApp(Class<?> cls) {
		// Iterates over a copy, because the stack is changed inside the loop. With a null cls
		// every screen is finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
}
