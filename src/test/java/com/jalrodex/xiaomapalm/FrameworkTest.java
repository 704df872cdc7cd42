/*
 * Covers behaviour shared across screens: a load failure on the app list screen, reopening the
 * progress dialog, login without a network, and the double-back exit on the login screen. Screens
 * are reached through the inherited launch, loginAs, tab and follow helpers. Any ApiSet path
 * swapped in is restored in a finally block, because those fields are static and would carry over
 * into later tests.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.ApplationListActivity;
import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.activity.UserCenterActivity;
import com.jalrodex.xiaomapalm.api.ApiSet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FrameworkTest extends AppTestBase {

	@Test
	public void aMissingPathReachesTheScreensFailureWithTheDialogShownOnlyMeanwhile() {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		today.findViewById(R.id.userIcon).performClick();
		UserCenterActivity centre = follow(today);
		String path = ApiSet.headUrlGetMoreApp;
		// Pointing the app-list path at a file the server does not have makes the load fail.
		ApiSet.headUrlGetMoreApp = ApiSet.headUrl + "more_apps/missing.json";
		try {
			centre.findViewById(R.id.applicationList).performClick();
			ApplationListActivity apps = follow(centre);
			waitFor("the failure", () -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
			// The dialog must have been shown at some point, and must be closed once the failure
			// tip appears.
			assertTrue(ShadowDialog.getShownDialogs().contains(apps.dialog));
			assertFalse(apps.dialog.isShowing());
		} finally {
			ApiSet.headUrlGetMoreApp = path;
		}
	}

	@Test
	public void theDefaultProgressDialogShowsAgainAfterItWasClosed() {
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// Showing, closing and then showing again checks that a closed dialog can be shown a
		// second time.
		login.showProcessDialog(login.IS_SINGLE_ACTIVITY);
		login.cancleProcessDialog();
		assertFalse(login.dialog.isShowing());
		login.showProcessDialog(login.IS_SINGLE_ACTIVITY);
		assertTrue(login.dialog.isShowing());
	}

	@Test
	public void withoutNetworkOnlyTheNoNetworkPathRuns() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the connectivity check report that there is no network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = launch(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.userName)).setText("student1");
		((EditText) login.findViewById(R.id.passWord)).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals("无网络，请联网重试!", ShadowToast.getTextOfLatestToast());
		// Draining the main looper first runs any posted work, so a still-null dialog proves that
		// no request was started.
		shadowOf(login.getMainLooper()).idle();
		assertNull("no request started", login.dialog);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backTwiceWithinASecondLeavesTheLoginScreenOnceOnlyWarns() {
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		MainTest.back(login);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After two seconds the first press no longer counts, so the second press only warns
		// again.
		pass(Duration.ofSeconds(2));
		ShadowToast.reset();
		MainTest.back(login);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The third press comes straight after the second, inside the window, so it finishes the
		// screen.
		MainTest.back(login);
		assertTrue(login.isFinishing());
	}
}
