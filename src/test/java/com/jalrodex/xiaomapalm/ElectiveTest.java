/*
 * Checks the electives tab from start to finish. It covers a registration posted straight to the
 * backend before login, the list loading, a refused duplicate registration and a successful one
 * stored in the local electives table. It then checks the row marks, a recycled row view, the
 * Today tab's elective section and the state after logging in again. The helpers open the tab,
 * find list rows by their text and count local database rows. register clicks a row's button,
 * follows to the detail screen, submits there and settles.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.ApplyActivity;
import com.jalrodex.xiaomapalm.activity.DetailApplyActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.bean.BeanApply;
import com.jalrodex.xiaomapalm.db.DBHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * row searches only the list's child views, which exist only for rows that fit on screen, so the
 * tall screen set here is what lets the later rows be found.
 */
@Config(qualifiers = "h1000dp")
public class ElectiveTest extends AppTestBase {

	@Test
	public void registerMarksListStoresAndShowsInToday() throws Exception {
		// Elective 402 is registered for student 1 on the server before the app starts. The
		// refusal below, and rows(402) staying 0, depend on this.
		registerElsewhere(1, 402);
		MainActivity main = loginAs("student1", "123456");
		ApplyActivity apply = electives(main);
		String list = listed(apply, "天文观测");
		// Calendar.MONTH counts from 0, hence the +1: in March the heading starts with 3.
		assertTrue(list, list.contains((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月选修课"));
		for (String name : new String[] { "少儿编程", "书法入门", "演讲与口才" }) {
			assertTrue(list, list.contains(name));
		}
		// No row is marked registered yet, even though 402 is already registered on the server.
		assertFalse(list, list.contains("已报名"));

		DetailApplyActivity refused = register(apply, "书法入门");
		assertEquals("您已经报过名了", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.dialog.isShowing());
		// The refused registration must not add a local row for elective 402.
		assertEquals(0, rows(402));

		DetailApplyActivity detail = register(apply, "少儿编程");
		waitFor("the detail to close", detail::isFinishing);
		assertEquals(1, rows(401));
		// Robolectric does not deliver the finished detail screen's result by itself, so the
		// result is passed to the apply screen by hand.
		shadowOf(apply).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		waitFor("the row to show registered", () -> texts(row(apply, "少儿编程")).contains("已报名"));
		assertFalse(texts(row(apply, "书法入门")).contains("已报名"));
		ListAdapter adapter = list(apply).getAdapter();
		int i = 0;
		// Walks adapter positions until it reaches the BeanApply named 书法入门, skipping items of any
		// other type.
		while (!(adapter.getItem(i) instanceof BeanApply) || !((BeanApply) adapter.getItem(i)).getName().equals("书法入门")) {
			i++;
		}
		View reused = adapter.getView(i, row(apply, "少儿编程"), list(apply)); // a registered row's view, recycled
		// The recycled view from a registered row must be reset to the unregistered look: its text
		// starts with the register label and the arrow is visible again.
		assertTrue(texts(reused), texts(reused).startsWith("报名\n书法入门\n"));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.applyArrow).getVisibility());

		main.findViewById(R.id.tody_layout).performClick();
		TodayActivity today = tab(main, "tab1");
		today.findViewById(R.id.electiveCourse).performClick();
		waitFor("today's elective", () -> texts(today.findViewById(R.id.fragmentContent)).contains("少儿编程"));

		// After a fresh login, 少儿编程 must still be the only row marked registered.
		ApplyActivity again = electives(loginAs("student1", "123456"));
		listed(again, "天文观测");
		assertTrue(texts(row(again, "少儿编程")).contains("已报名"));
		assertFalse(texts(row(again, "书法入门")).contains("已报名"));
	}

	static ApplyActivity electives(MainActivity main) {
		main.findViewById(R.id.apply_layout).performClick();
		return tab(main, "tab3");
	}

	private static DetailApplyActivity register(ApplyActivity apply, String name) {
		row(apply, name).findViewById(R.id.applyClick).performClick();
		DetailApplyActivity detail = follow(apply);
		detail.findViewById(R.id.detailApplyClick).performClick();
		settle();
		return detail;
	}

	private static String listed(final Activity apply, final String last) {
		waitFor("the electives", () -> texts(list(apply)).contains(last));
		return texts(list(apply));
	}

	private static ListView list(Activity apply) {
		return ((PullToRefreshListView) apply.findViewById(R.id.applyListView)).getRefreshableView();
	}

	private static View row(Activity apply, String name) {
		ViewGroup l = list(apply);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(name)) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in\n" + texts(l));
	}

	private static int rows(int electiveId) {
		// Opens the app's database at version 1 and counts the rows for student 1 with the given
		// elective id. The cursor is closed before the count is returned.
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), 1).getReadableDatabase();
		Cursor c = db.query("electives", null, "id=? and studentId=?", new String[] { "" + electiveId, "1" }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The student registered from another phone. */
	private static void registerElsewhere(int student, int elective) throws Exception {
		// Writing a body with setDoOutput(true) makes HttpURLConnection send a POST. The
		// form-encoded ids must be answered with HTTP 200.
		HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/zsxm/v1/api/elective_register").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("student_id=" + student + "&elective_id=" + elective).getBytes());
		out.close();
		assertEquals(200, c.getResponseCode());
	}
}
