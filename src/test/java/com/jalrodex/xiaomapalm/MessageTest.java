/*
 * Checks the message screen opened from Today: the unread badge, the message list, a
 * pull-to-refresh, the back button, and a reply that has no message list. loaded waits until the
 * pull-to-refresh list shows four rows. rows counts adapter items minus header and footer views,
 * so only message items count. The second test swaps ApiSet.headUrl, a static field, and restores
 * it in finally.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.api.ApiSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTestBase {

	@Test
	public void messagesShowRefreshReturnAndClearTheBadge() {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		final TextView badge = (TextView) today.findViewById(R.id.newMessageCount);
		// Before any message has been opened, the badge must show 4.
		waitFor("all 4 messages counted new", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("4"));
		today.findViewById(R.id.message).performClick();
		// Tapping the message entry hides the badge at once, before the next screen is read.
		assertEquals(View.GONE, badge.getVisibility());
		MessageActivity messages = follow(today);
		final PullToRefreshListView list = loaded(messages);
		String shown = texts(list);
		assertTrue(shown, shown.contains("通知：\n本周六上午校区进行消防演练，请按时到校。"));
		// (?s) lets .* run across the newlines between message parts; each \d\d stands for any two
		// digits.
		assertTrue(shown, shown.matches("(?s).*林小雨\\d\\d月\\d\\d号课程安排：\n数学 第5课时\n09:00-11:00\n英语 第6课时\n.*"));

		final ListAdapter before = list.getRefreshableView().getAdapter();
		long t = SystemClock.uptimeMillis();
		// One down event, ten moves of 50 px each and an up event drag the list 500 px downward,
		// from y 50 to 550, within 110 ms. This is far enough to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + i * 50, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 550, 0));
		assertTrue("the pull starts a refresh", list.isRefreshing());
		// A new adapter object together with the end of refreshing shows that the reload finished.
		waitFor("the list reloaded", () -> list.getRefreshableView().getAdapter() != before && !list.isRefreshing());
		assertEquals(4, rows(list));
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse("volume is left to the system", messages.dispatchKeyEvent(volume));

		messages.findViewById(R.id.back).performClick();
		assertTrue(messages.isFinishing());
		assertNull("Main is open: back only finishes", shadowOf(messages).getNextStartedActivity());

		TextView next = (TextView) ((TodayActivity) tab(loginAs("student1", "123456"), "tab1")).findViewById(R.id.newMessageCount);
		// Logging in again, the badge stays hidden because every message has now been seen.
		assertEquals("nothing newer than the last seen", View.GONE, next.getVisibility());
	}

	@Test
	public void aReplyWithoutMessagesClosesTheDialogAndSaysSo() {
		loginAs("student1", "123456");
		String head = ApiSet.headUrl;
		ApiSet.headUrl = head + "zsxm/v1/api/electives?"; // answers JSON without "info_centers"
		try {
			MessageActivity messages = launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
			waitFor("the parse error", () -> "解析错误！".equals(ShadowToast.getTextOfLatestToast()));
			// The dialog must be closed once the parse error is shown.
			assertFalse(messages.dialog.isShowing());
		} finally {
			ApiSet.headUrl = head;
		}
	}

	static PullToRefreshListView loaded(MessageActivity messages) {
		final PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.message_listview);
		waitFor("the messages", () -> rows(list) == 4);
		settle();
		return list;
	}

	private static int rows(PullToRefreshListView list) {
		ListView v = list.getRefreshableView();
		return v.getAdapter() == null ? 0 : v.getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
	}
}
