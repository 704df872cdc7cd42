package com.jalrodex.xiaomapalm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.WelcomeActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric, as the app's host, creates PalmApplication and opens the launcher screen
 * against the backend stand-in, lets the splash pass and shows the screen that comes up. With
 * -Dlogin=account:password it also logs in on that screen. Not a test (its name does not end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
		final Activity welcome = launch(launcher);
		waitFor("the splash to pass", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		Activity screen = follow(welcome);
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			screen = loginOn((LoginActivity) screen, login.split(":", 2)[0], login.split(":", 2)[1]);
		}
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		shadowOf(screen.getMainLooper()).idle();
		File png = screenshot(screen, screen.getClass().getSimpleName());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println(texts(screen.getWindow().getDecorView()));
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
