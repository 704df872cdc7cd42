/*
 * Drives the app's push handling from start to finish. A logged-in student's notifications raise a
 * new-message badge on the today tab. Opening a notification goes either straight to the messages
 * or, once process state is reset, through the welcome screen. Logging out stops push until the
 * next login. Each test broadcasts JPush's notification actions through send, which idles the main
 * looper so receivers have run before views or started intents are read. A restart is simulated by
 * clearing process state and calling the application's onCreate again, so push state is checked
 * across what would be a new process.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.activity.UserCenterActivity;
import com.jalrodex.xiaomapalm.activity.WelcomeActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppTestBase {
	/**
	 * One application object carries the broadcasts, the queue of started activities and the
	 * push-stopped checks, so all three tests read and write through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void notificationsCountOnTodayAndOpenTheMessages() {
		// Login closes as on a device (onStop), so its isShow no longer holds the push back
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		MainActivity main = loginOn(login.get(), "student1", "123456");
		login.pause().stop().destroy();
		TodayActivity today = tab(main, "tab1");
		final TextView badge = (TextView) today.findViewById(R.id.newMessageCount);
		// The badge is filled from what the today tab loads for this student, so the test waits
		// for the text rather than reading it at once; 4 is that first loaded count.
		waitFor("the first count", () -> "4".equals(badge.getText().toString()));

		send(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// Opening a notification clears the badge, so it is GONE even though the count was 4 a
		// moment before.
		assertEquals(View.GONE, badge.getVisibility());
		// getNextStartedActivity removes the intent from Robolectric's queue, so this is the first
		// start after the broadcast.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("Main is open: straight to the messages", MessageActivity.class.getName(), next.getComponent().getClassName());
		MessageTest.loaded((MessageActivity) launch(next));

		// Counting restarts from zero after the badge was cleared: one received notification shows
		// 1 and makes the badge visible again, and a second one shows 2.
		send(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		send(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals("2", badge.getText().toString());
		// Tapping the message entry clears the count, just as opening a notification does.
		today.findViewById(R.id.message).performClick();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void openedWithTheAppClosedGoesThroughWelcomeAndBackToMain() throws Exception {
		loginAs("student1", "123456");
		// After login the process state is reset, so no MainActivity is alive; the opened
		// notification is then expected to start WelcomeActivity with the extra flag set to
		// "notification" instead of MessageActivity.
		resetProcessState();
		send(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("notification", next.getStringExtra("flag"));
		// The welcome screen must lead on to MessageActivity; any other screen fails the
		// assignment to MessageActivity.
		MessageActivity messages = follow(launch(next));
		assertTrue(texts(MessageTest.loaded(messages)).contains("通知："));
		// Messages opened this way have no main screen beneath them, so back must start
		// MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish the messages screen.
		messages.findViewById(R.id.back).performClick();
		next = shadowOf(messages).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(messages.isFinishing() && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pushStopsOnLogOutAndResumesOnLogInAcrossRestarts() throws Exception {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		// Push is checked as running before logout, so the true that follows can only come from
		// logging out.
		assertFalse(JPushInterface.isPushStopped(app));
		today.findViewById(R.id.userIcon).performClick();
		UserCenterActivity centre = follow(today);
		centre.findViewById(R.id.logOut).performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertTrue(follow(centre) instanceof LoginActivity);
		// A fresh onCreate must not resume push for a student who logged out.
		restart();
		assertTrue("a restart keeps it stopped", JPushInterface.isPushStopped(app));
		loginAs("student1", "123456");
		assertFalse(JPushInterface.isPushStopped(app));
		// A fresh onCreate after a login must not stop push again either.
		restart();
		assertFalse(JPushInterface.isPushStopped(app));
	}

	/**
	 * Idling the main looper after sendBroadcast lets every registered receiver, and whatever it
	 * posts, run before the caller asserts.
	 */
	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clears process state first and then runs the application's onCreate, as a new launch of the
	 * app would.
	 */
	private void restart() throws Exception {
		resetProcessState();
		app.onCreate();
	}
}
