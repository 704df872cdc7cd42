// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): the real client needs JPush's server and
// native libraries. It keeps the stopped state in SharedPreferences; a notification arrives as a broadcast of
// ACTION_NOTIFICATION_RECEIVED / ACTION_NOTIFICATION_OPENED, as JPush delivers it.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static final String TAG = "JPush";
	private static final String PREFS_NAME = "cn.jpush.android.standin";

	/**
	 * Only logs; the real init starts JPush's push service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName() + (isPushStopped(context) ? " (stopped)" : ""));
	}

	/**
	 * Only stores a flag here.
	 */
	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("stopped", false);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("stopped", stopped).commit();
		Log.i(TAG, stopped ? "push stopped" : "push resumed");
	}
}
