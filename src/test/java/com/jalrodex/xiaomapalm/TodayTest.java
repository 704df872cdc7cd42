/*
 * Checks the today tab after login for several students. It covers the header texts, the rows of
 * the one-to-one, supplementary and elective sub-tabs, and attendance with both times, only
 * arrival, or neither. It also covers a refresh that reloads everything, the call to the teacher,
 * the user centre, and the message badge. The static helpers text, rows and list read what the
 * screen shows. Rows are built by asking the list's adapter for each item's view, so they reflect
 * the adapter's data, not only the rows laid out on screen.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.activity.UserCenterActivity;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TodayTest extends AppTestBase {

	/**
	 * Text of a TextView by id; a view of another type throws ClassCastException, and a missing id
	 * throws NullPointerException.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of the rows of the lesson list on screen. */
	static String rows(TodayActivity today) {
		ListView list = list(today);
		StringBuilder out = new StringBuilder();
		// Returns an empty string when the list or its adapter is missing. Each row's texts end
		// with a bar, so two rows give "…|…|".
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh view, so rows that are
			// off screen are read too.
			out.append(texts(list.getAdapter().getView(i, null, list))).append('|');
		}
		return out.toString();
	}

	static ListView list(TodayActivity today) {
		// The lookup covers the whole screen; after a sub-tab switch the same id yields that
		// sub-tab's rows, as the expected texts show.
		return (ListView) today.findViewById(R.id.listView_oneToone);
	}

	@Test
	public void headerTimesAndLessonTabs() {
		final TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		assertEquals("学生:林小雨", text(today, R.id.studentName));
		assertEquals("督导:陈老师", text(today, R.id.TeacherName));
		assertEquals("13800138001", text(today, R.id.teacherPhone));
		assertEquals("到校时间：08:05", text(today, R.id.greenTime));
		assertEquals("离校时间：17:30", text(today, R.id.redTime));
		// Each row is its texts, each followed by a newline, then a bar; the rows come in the
		// adapter's order.
		assertEquals("数学\n第5课时\n09:00-11:00\nA201\n王老师\n|英语\n第6课时\n14:00-16:00\nB105\n刘老师\n|", rows(today));

		today.findViewById(R.id.supperCourse).performClick();
		// The sub-tab switch is a fragment transaction, so the main looper is idled before the
		// fragment is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment supp = today.getSupportFragmentManager().findFragmentByTag("tab2");
		assertTrue(supp.isVisible());
		// The selected sub-tab's label turns white (0xffffffff) and the other label dark grey
		// (0xff424242); both values include full alpha.
		assertEquals(0xffffffff, ((TextView) today.findViewById(R.id.supperCourseText)).getCurrentTextColor());
		assertEquals(0xff424242, ((TextView) today.findViewById(R.id.oneToOneText)).getCurrentTextColor());
		// A score follows the lesson name only when the lesson has one: the first row shows 得分:90
		// and the second row shows nothing.
		assertEquals("数学练习\n第5课时  得分:90\n11:10-11:40\nA203\n何老师\n|数学测验\n第6课时\n11:40-12:00\nA203\n何老师\n|",
				rows(today));

		today.findViewById(R.id.electiveCourse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(today.getSupportFragmentManager().findFragmentByTag("tab3").isVisible());
		// Holding on to supp shows that the previous sub-tab is hidden, not only that the new one
		// is visible.
		assertFalse(supp.isVisible());
	}

	@Test
	public void lessonsLandingAfterTheScreenWasLeftAreTakenQuietly() {
		loginAs("student1", "123456");
		ActivityController<MainActivity> main;
		synchronized (backend) { // the stand-in answers only once the screen has been left
			main = Robolectric.buildActivity(MainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogined", true)).setup();
			// Saving state and stopping while the lock is still held means the lessons can only
			// arrive after state is saved. The tab1 fragment must still be added afterwards, which
			// the wait below checks.
			main.pause().saveInstanceState(new Bundle()).stop();
		}
		TodayActivity today = tab(main.get(), "tab1");
		waitFor("the lessons", () -> today.getSupportFragmentManager().findFragmentByTag("tab1") != null);
	}

	@Test
	public void arrivedNotLeftShowsArrivalOnly() {
		// This student arrived but has not left, so the leaving line keeps only its label.
		TodayActivity today = tab(loginAs("student3", "135790"), "tab1");
		assertEquals("到校时间：07:50", text(today, R.id.greenTime));
		assertEquals("离校时间：", text(today, R.id.redTime));
	}

	@Test
	public void noAttendanceRefreshCallUserCentreAndMessages() {
		final TodayActivity today = tab(loginAs("student2", "654321"), "tab1");
		// With no attendance, both lines show only their labels.
		assertEquals("到校时间：", text(today, R.id.greenTime));
		assertEquals("离校时间：", text(today, R.id.redTime));

		// The name, the leaving time and the list are emptied by hand first, so the wait below can
		// pass only once the refresh has reloaded all three.
		ConstantsParams.student.setName("?");
		((TextView) today.findViewById(R.id.redTime)).setText("");
		list(today).setAdapter(null);
		today.findViewById(R.id.refresh).performClick();
		// Waiting until the refresh icon has no animation covers the end of the refresh, not just
		// its first reload.
		waitFor("the reload", () -> text(today, R.id.redTime).equals("离校时间：") && rows(today).startsWith("化学\n第3课时")
				&& text(today, R.id.studentName).equals("学生:赵子航") && today.findViewById(R.id.refresh).getAnimation() == null);

		today.findViewById(R.id.teacherPhone).performClick();
		// Tapping the phone number starts ACTION_CALL directly with a tel: URI for the teacher's
		// number, with no dialer step in between.
		Intent call = shadowOf(today).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139002", call.getDataString());

		today.findViewById(R.id.userIcon).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(today).getNextStartedActivity().getComponent().getClassName());

		TextView badge = (TextView) today.findViewById(R.id.newMessageCount);
		// 2 is the count this student's screen loads; opening the messages must hide the badge.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		today.findViewById(R.id.message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(today).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, badge.getVisibility());
	}
}
