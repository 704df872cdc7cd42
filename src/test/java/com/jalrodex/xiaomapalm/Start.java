package com.jalrodex.xiaomapalm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalrodex.xiaomapalm.activity.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, as the app's host, creates PalmApplication and opens the launcher screen
 * against the backend stand-in, lets the splash pass and shows the screen that comes up. With
 * -Dlogin=account:password it also logs in on that screen. Not a test (its name does not end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = follow(startApp(null));
		// An empty default means no login; limit 2 keeps any further ':' in the password.
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			screen = loginOn((LoginActivity) screen, login.split(":", 2)[0], login.split(":", 2)[1]);
		}
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		// Idling first lets pending layout and posts land before the screenshot and the text dump.
		shadowOf(screen.getMainLooper()).idle();
		File png = screenshot(screen, screen.getClass().getSimpleName());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println(texts(screen.getWindow().getDecorView()));
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
