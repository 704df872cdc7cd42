/*
 * Checks which screen the splash opens. With no saved login it opens login, after a login it opens
 * main, and once the saved login date is seven days old it opens login again. Started with flag
 * "notification", it opens the messages. Only the first start may post an install; later starts
 * must leave the count at one.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppTestBase {

	@Test
	public void splashOpensTheScreenTheSavedLoginCallsFor() {
		assertTrue(start(null) instanceof LoginActivity);
		waitFor("the install to be posted", () -> backend.installs.size() == 1 && RuntimeEnvironment.getApplication()
				.getSharedPreferences("isRegisterApp", Context.MODE_PRIVATE).getBoolean("isRegister", false));
		loginAs("student1", "123456");
		assertTrue(start(null) instanceof MainActivity);
		saveLoginTime(-7);
		assertTrue(start(null) instanceof LoginActivity);
		saveLoginTime(0);
		assertTrue(start("notification") instanceof MessageActivity);
		settle();
		assertEquals("a later start posts no install", 1, backend.installs.size());
	}

	private static void saveLoginTime(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// The date is stored as yyyyMMdd under loginTime; a days value of -7 stores the date a
		// week before today.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("loginTime", new SimpleDateFormat("yyyyMMdd").format(c.getTime())).commit();
	}

	/** Starts the app from the launcher and returns the screen it opens after the splash. */
	static Activity start(String flag) {
		long begin = SystemClock.uptimeMillis();
		WelcomeActivity welcome = startApp(flag);
		// Uptime is read on both sides of startApp, so the splash's 2000 ms must have elapsed on
		// the test's clock before the next screen opens.
		assertTrue("splash lasts 2 s", SystemClock.uptimeMillis() - begin >= 2000);
		assertTrue(welcome.isFinishing());
		return follow(welcome);
	}
}
