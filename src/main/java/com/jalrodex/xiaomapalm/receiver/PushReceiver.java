/*
 * Handles JPush notification broadcasts. On both receipt and opening, it rebroadcasts an update
 * intent whose tag is "received" or "opend". On opening it also starts an activity, unless
 * MessageActivity or LoginActivity reports itself as shown. MainActivity.isopen picks the target:
 * when it is false the app starts at WelcomeActivity with a "notification" flag, otherwise
 * MessageActivity opens directly.
 */
package com.jalrodex.xiaomapalm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.WelcomeActivity;

/**
 * 
 * {接收推送通知}
 *
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, including other JPush broadcasts, falls through both checks and is
		// ignored.
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			sendUpdate(context, "received");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			sendUpdate(context, "opend");
			// These are static flags on the activities. When either screen is already shown, the
			// update is still sent but nothing is opened.
			if (!MessageActivity.isShow && !LoginActivity.isShow) {
				Intent i;
				if (!MainActivity.isopen) {
					i = new Intent(context, WelcomeActivity.class);
					i.putExtra("flag", "notification");
				} else {
					i = new Intent(context, MessageActivity.class);
				}
				// A receiver's context is not an Activity, so starting an activity from it
				// requires FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

	// 通知今日课程页更新新消息数
	private void sendUpdate(Context context, String tag) {
		// Every receiver registered for this action string gets the intent, with the event name
		// passed in as the "tag" extra.
		Intent intent = new Intent("com.jpush.update.receiver");
		intent.putExtra("tag", tag);
		context.sendBroadcast(intent);
	}
}
