/*
 * Drives the blackboard tab against the test backend. It loads the first page, appends the next
 * page with a pull up, counts a read when a row is opened and reloads page one with a pull down.
 * It also recovers from a failed first load and plays an article's video on the detail screen. The
 * helpers turn a row index into an adapter position or visible child, because the pull-to-refresh
 * list adds header and footer views around the rows.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.BlackBoardActivity;
import com.jalrodex.xiaomapalm.activity.DetailBlackBoardPlayActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.bean.BeanBlackBoard;

import java.time.Duration;

import org.junit.Test;

public class BlackBoardTest extends AppTestBase {

	/** The blackboard tab of a fresh login, once page 1 has landed. */
	static BlackBoardActivity board() {
		MainActivity main = loginAs("student1", "123456");
		main.findViewById(R.id.blackboard_layout).performClick();
		BlackBoardActivity board = tab(main, "tab4");
		// Waits until the first page's five rows are in the adapter.
		waitFor("page 1", () -> rows(board) == 5);
		return board;
	}

	static ListView list(BlackBoardActivity board) {
		return ((PullToRefreshListView) board.findViewById(R.id.blackBoardListView)).getRefreshableView();
	}

	static int rows(BlackBoardActivity board) {
		ListView list = list(board);
		// For example, an adapter count of 7 with one header and one footer gives 5 rows. Before
		// the first load there is no adapter, which gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static BeanBlackBoard row(BlackBoardActivity board, int i) {
		ListView list = list(board);
		// Adds the header count to turn a row index into an adapter position.
		return (BeanBlackBoard) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	/** The text a visible row shows in the given view. */
	static String shown(BlackBoardActivity board, int i, int id) {
		ListView list = list(board);
		// Advancing the clock by 50 ms lets the list lay out any changed data before its child
		// views are read.
		pass(Duration.ofMillis(50));
		// getChildAt indexes only visible children, so the first visible position is subtracted.
		// This works only for rows on screen.
		return ((TextView) list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Opens row i as a tap would and returns the detail screen that starts. */
	static DetailBlackBoardPlayActivity open(BlackBoardActivity board, int i) {
		ListView list = list(board);
		// The position includes the headers, and no view or id is needed for the click.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		return follow(board);
	}

	/** A finger dragging the list from one height to another, then letting go. */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten moves 10 ms apart at x = 100. For example, 300 to 20 steps 28 pixels each time: 272,
		// 244 and so on.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pagesPullsAndCountsARead() {
		BlackBoardActivity board = board();
		assertEquals("期中复习指南", row(board, 0).getTitle());
		assertEquals("60", shown(board, 0, R.id.blackReadCount));
		View pull = board.findViewById(R.id.blackBoardListView);
		// Scrolling to the end first makes the upward drag load more rows instead of refreshing.
		list(board).setSelection(5);
		pass(Duration.ofMillis(50));
		drag(pull, 300, 20);
		// Page 2 adds three rows, giving eight. The clock is advanced on every check.
		waitFor("page 2 appended", () -> { pass(Duration.ofMillis(100)); return rows(board) == 8; });
		assertEquals("趣味化学实验", row(board, 5).getTitle());
		list(board).setSelection(0);
		DetailBlackBoardPlayActivity detail = open(board, 0);
		// Opening the row raises its count from 60 to 61 on the detail screen.
		waitFor("the read counted", () -> "61".equals(((TextView) detail.findViewById(R.id.detailBlackReadCount)).getText().toString()));
		detail.findViewById(R.id.back).performClick();
		// Back on the list, the row already shows 61 without reloading.
		assertEquals("61", shown(board, 0, R.id.blackReadCount));
		drag(pull, 20, 300);
		waitFor("page 1 reloaded", () -> { pass(Duration.ofMillis(100)); return rows(board) == 5; });
		// The pull-down reload shows the server's current count, 65, in place of the locally
		// raised 61.
		assertEquals("65", shown(board, 0, R.id.blackReadCount));
	}

	@Test
	public void aFailedFirstPageClosesTheDialogAndAPullUpStillLoads() throws Exception {
		MainActivity main = loginAs("student1", "123456");
		// With https cut off, the first page fails. The wait then needs the dialog to exist and be
		// hidden.
		cutOff("https");
		main.findViewById(R.id.blackboard_layout).performClick();
		BlackBoardActivity board = tab(main, "tab4");
		waitFor("the failure", () -> board.dialog != null && !board.dialog.isShowing());
		// Requests reach the backend again. Since page 1 never landed, the pull up leaves only
		// page 2's three rows.
		backend.pointJvmHere();
		drag(board.findViewById(R.id.blackBoardListView), 300, 20);
		waitFor("page 2", () -> { pass(Duration.ofMillis(100)); return rows(board) == 3; });
		assertEquals("趣味化学实验", row(board, 0).getTitle());
	}

	@Test
	public void playsTheArticlesVideo() {
		DetailBlackBoardPlayActivity detail = open(board(), 1);
		View play = detail.findViewById(R.id.detailBlackPlay);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// Tapping play hides the button, and the video view must then hold the article's video
		// URI.
		assertEquals(View.GONE, play.getVisibility());
		String uri = shadowOf((VideoView) detail.findViewById(R.id.detailBlackVideo)).getVideoURIString();
		assertTrue(uri, uri.endsWith("/6D1F2A9C3B4E5F708192A3B4C5D6E7F8.mp4"));
	}
}
