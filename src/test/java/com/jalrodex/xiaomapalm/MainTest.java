/*
 * Checks the main screen's bottom bar and its back-key exit. The three arrays line up by index:
 * button, label and expected tab activity for Today, Calendar, Apply and Blackboard. The exit test
 * installs a SecurityManager whose checkExit throws, so a process exit surfaces as a
 * SecurityException carrying the exit status. That manager is removed in finally.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.ApplyActivity;
import com.jalrodex.xiaomapalm.activity.BlackBoardActivity;
import com.jalrodex.xiaomapalm.activity.CalenderActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {
	private static final int[] BUTTONS = { R.id.tody_layout, R.id.calender_layout, R.id.apply_layout, R.id.blackboard_layout };
	private static final int[] TEXTS = { R.id.today_text, R.id.calender_text, R.id.apply_text, R.id.blackboard_text };
	private static final Class<?>[] TABS = { TodayActivity.class, CalenderActivity.class, ApplyActivity.class,
			BlackBoardActivity.class };

	@SuppressWarnings("deprecation")
	@Test
	public void eachBottomButtonShowsItsTabAndHighlightsOnlyItself() {
		MainActivity main = loginAs("student1", "123456");
		// The order 2, 1, 3, 0 jumps between tabs that are not next to each other, so each click
		// must also clear the previous highlight.
		for (int i : new int[] { 2, 1, 3, 0 }) {
			main.findViewById(BUTTONS[i]).performClick();
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertTrue(TABS[i].isInstance(main.getCurrentActivity()));
			for (int j = 0; j < 4; j++) {
				// Only the selected label is white; every other label must be black.
				assertEquals("tab " + i + ", text " + j, j == i ? Color.WHITE : Color.BLACK,
						((TextView) main.findViewById(TEXTS[j])).getCurrentTextColor());
			}
		}
	}

	@SuppressWarnings("removal")
	@Test
	public void backOnceWarnsTwiceWithinTwoSecondsLeaves() {
		MainActivity main = loginAs("student1", "123456");
		assertFalse("volume is left to the system",
				main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			back(main);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			pass(Duration.ofSeconds(2));
			ShadowToast.reset();
			back(main);
			assertEquals("after 2 s it only warns again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			// The window runs from the latest warning. 1.9 seconds after the second warning, the
			// third press exits with status 0.
			pass(Duration.ofMillis(1900));
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> back(main)).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	static void back(Activity screen) {
		// Only ACTION_DOWN is sent, which is enough for the screens' key handling.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
