/*
 * Checks the share popup on the blackboard detail screen. Each target button closes the popup,
 * starts that target's flow and raises the share count on the screen by one, and the last count
 * also reaches the list screen. The share helper opens the popup, taps one target and waits for
 * the expected count, so callers pass counts that rise by one from 16. A second test follows the
 * compose screen of the share_sina target through its permission labels and sending. A third test
 * checks that back and an outside tap close the popup before the screen itself closes.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.BlackBoardActivity;
import com.jalrodex.xiaomapalm.activity.DetailBlackBoardPlayActivity;
import com.jalrodex.xiaomapalm.activity.SinaShareActivity;
import com.jalrodex.xiaomapalm.api.ApiSet;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
	/**
	 * The link that the share intents and the composed text must carry for the first blackboard.
	 */
	private static final String LINK = "https://backend.example/blackboards/1";

	/** Opens the share popup, taps one target, and waits for the shown share count to reach the given one. */
	private static void share(DetailBlackBoardPlayActivity detail, int button, String count) {
		detail.findViewById(R.id.share_play).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		// The popup must close as soon as a target is tapped, before any share result is known.
		assertFalse(popup.isShowing());
		TextView shown = (TextView) detail.findViewById(R.id.detailBlackShareCount);
		// Counts are compared as shown text, which is why callers pass the expected number as a
		// string.
		waitFor("share count " + count, () -> count.equals(shown.getText().toString()));
	}

	/**
	 * The intents of the first two targets must both carry the blackboard's title and LINK as
	 * extras.
	 */
	private static void assertQQ(Intent qq) {
		assertEquals("期中复习指南", qq.getStringExtra("title"));
		assertEquals(LINK, qq.getStringExtra("targetUrl"));
	}

	@Test
	public void sharesToEachTargetAndCountsIt() throws Exception {
		BlackBoardActivity board = BlackBoardTest.board();
		DetailBlackBoardPlayActivity detail = BlackBoardTest.open(board, 0);
		share(detail, R.id.share_qq, "16");
		Intent qq = shadowOf(detail).getNextStartedActivity();
		assertQQ(qq);
		// The first target's intent also names a local image, which must already exist as a file
		// when the intent is started.
		assertTrue(new File(qq.getStringExtra("imageLocalUrl")).isFile());
		share(detail, R.id.share_qq_zone, "17");
		assertQQ(shadowOf(detail).getNextStartedActivity());
		// The next two targets end in a failure toast here, yet the count still rises, so a share
		// is counted whether or not it succeeds.
		share(detail, R.id.share_weixin, "18");
		assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts proves that the second failure message comes from the second tap and
		// is not left over from the first.
		ShadowToast.reset();
		share(detail, R.id.share_weixin_zone, "19");
		assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
		// Reads the stored share_count of the first blackboard directly over HTTP, bypassing the
		// app, after the four shares.
		String page = new String(new URL(ApiSet.getBlackBoard(1)).openStream().readAllBytes(), "UTF-8");
		assertEquals(7, new JSONObject(page).getJSONArray("blackboards").getJSONObject(0).getInt("share_count"));
		detail.findViewById(R.id.back).performClick();
		// Going back must carry the new count, 19, into the list row instead of the count the list
		// loaded earlier.
		assertEquals("19", BlackBoardTest.shown(board, 0, R.id.blackShareCount));
	}

	@Test
	public void weiboComposesAndSends() {
		DetailBlackBoardPlayActivity detail = BlackBoardTest.open(BlackBoardTest.board(), 0);
		// As with the other targets, the count rises to 16 before the compose screen opens.
		share(detail, R.id.share_sina, "16");
		SinaShareActivity sina = follow(detail);
		String text = ((EditText) sina.findViewById(R.id.sinaShare_edit)).getText().toString();
		assertTrue(text, text.contains("期中复习指南") && text.contains(LINK));
		// The compose screen must show a decoded bitmap of the shared picture, not an empty image
		// view.
		assertNotNull(((BitmapDrawable) ((ImageView) sina.findViewById(R.id.sinaShare_img)).getDrawable()).getBitmap());
		Button permission = (Button) sina.findViewById(R.id.sinaShare_permission);
		// Each click moves the permission button on to its next label; three clicks from the
		// opening label must give these three in this order.
		for (String next : new String[] { "仅自己", "密友", "公开" }) {
			permission.performClick();
			assertEquals(next, permission.getText().toString());
		}
		sina.findViewById(R.id.sinaShare_send).performClick();
		// The success toast is waited for because it appears only after the post has gone out.
		waitFor("the post", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backOrATapClosesThePopupBeforeTheScreen() {
		DetailBlackBoardPlayActivity detail = BlackBoardTest.open(BlackBoardTest.board(), 0);
		detail.findViewById(R.id.share_play).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		long t = SystemClock.uptimeMillis();
		// The down event at x 10, y 300 must land outside the popup's content: the activity
		// consumes it and the popup closes, while the screen stays open.
		assertTrue(detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0)));
		assertFalse(popup.isShowing());
		detail.findViewById(R.id.share_play).performClick();
		assertTrue(popup.isShowing());
		// The first back closes only the popup; the screen finishes only on a second back.
		back(detail);
		assertFalse(popup.isShowing());
		assertFalse(detail.isFinishing());
		back(detail);
		assertTrue(detail.isFinishing());
	}

	/**
	 * Sends both halves of a back press, down then up, as a device does, so the screen receives
	 * the whole press whichever half it acts on.
	 */
	private static void back(DetailBlackBoardPlayActivity detail) {
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
