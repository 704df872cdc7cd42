/*
 * Checks the lesson detail and supplement screens reached from the Today list and the Calendar
 * grid: the fields shown, which of the three score slots appear, and the animated score rings. arc
 * draws a view onto a fresh Robolectric canvas and reads the sweep of the first arc drawn. ring
 * waits until that sweep matches the score scaled to 360 degrees. Other tests check that pausing
 * the detail screen ends the thread held in its field ht, and that resuming replays the ring. They
 * also check that a failed request closes the dialog and leaves that thread blocked in a wait.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.CalenderActivity;
import com.jalrodex.xiaomapalm.activity.DetailOneToOneActivity;
import com.jalrodex.xiaomapalm.activity.DetailSuppCourseActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.custom.RoundProgressBar;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LessonDetailTest extends AppTestBase {

	/** The angle of the arc the ring draws, out of 360. */
	static float arc(Activity a, int id) {
		Canvas canvas = new Canvas();
		a.findViewById(id).draw(canvas);
		// A new canvas on each call means index 0 is the first arc this view drew.
		return shadowOf(canvas).getDrawnArc(0).sweepAngle;
	}

	/** Waits for a ring to fill to the score. */
	static void ring(Activity a, int id, double score) {
		// Scores are out of 100 and a full ring is 360 degrees, so each point is 3.6 degrees. A
		// score of 90 waits for a sweep of 324 degrees, within 0.01.
		waitFor("the ring to reach " + score, () -> Math.abs(arc(a, id) - score * 3.6) < 0.01);
	}

	static <T extends Activity> T click(Activity from, int id) {
		from.findViewById(id).performClick();
		return follow(from);
	}

	static void waitText(final Activity a, final int id, final String text) {
		waitFor(text, () -> ((TextView) a.findViewById(id)).getText().toString().equals(text));
	}

	/**
	 * Joins the texts of the given views, each followed by |, so two fields holding a and b give
	 * "a|b|".
	 */
	static String t(Activity a, int... ids) {
		String out = "";
		for (int id : ids) {
			out += ((TextView) a.findViewById(id)).getText() + "|";
		}
		return out;
	}

	/** Which of the three score slots show. */
	static String slots(Activity a) {
		String out = "";
		for (int id : new int[] { R.id.score1_layout, R.id.score2_layout, R.id.score3_layout }) {
			// Gives + for a visible slot and - otherwise. For example, "-++" means slot 1 is
			// hidden and slots 2 and 3 are shown.
			out += a.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		}
		return out;
	}

	@Test
	public void todaysLessonWithTwoRingsOpensItsSupplement() {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		ListView list = (ListView) today.findViewById(R.id.listView_oneToone);
		// Clicking position 0 must start the detail screen with the lesson's courseId and position
		// extras.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(today).peekNextStartedActivity();
		assertEquals(105, open.getIntExtra("courseId", 0));
		assertEquals(5, open.getIntExtra("position", 0));
		DetailOneToOneActivity detail = follow(today);
		waitText(detail, R.id.detail_lessonName, "课时：一对一第5课时");
		assertEquals("课程：数学|督导：王老师|地点：A201|时间：" + LocalDate.now() + "  09:00-11:00|数学练习|90|数学测验|无|",
				t(detail, R.id.detail_courseName, R.id.detail_teacherName, R.id.detail_place, R.id.detail_time,
						R.id.score2_name, R.id.score2_score, R.id.score3_name, R.id.score3_score));
		assertEquals("-++", slots(detail));
		ring(detail, R.id.score2, 90);
		// The third score, whose text is 无, must draw an arc with zero sweep.
		assertEquals(0, arc(detail, R.id.score3), 0);

		DetailSuppCourseActivity supp = click(detail, R.id.score2_layout);
		assertEquals("课程：数学练习", ((TextView) supp.findViewById(R.id.detail_courseName)).getText().toString());
		ring(supp, R.id.detail_supp__progress, 90);
	}

	@Test
	public void leavingEndsTheRingThreadAndReturningReplaysTheRings() throws Exception {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		((ListView) today.findViewById(R.id.listView_oneToone)).performItemClick(null, 0, 0);
		ActivityController<DetailOneToOneActivity> screen = Robolectric.buildActivity(DetailOneToOneActivity.class,
				shadowOf(today).getNextStartedActivity()).setup();
		DetailOneToOneActivity detail = screen.get();
		ring(detail, R.id.score2, 90);
		screen.pause();
		// ht is read by reflection. After the pause it must end within five seconds.
		Thread waiter = ReflectionHelpers.getField(detail, "ht");
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		((RoundProgressBar) detail.findViewById(R.id.score2)).setProgress(0);
		screen.resume();
		ring(detail, R.id.score2, 90);
	}

	@Test
	public void aFailedRequestClosesTheDialogAndEndsTheWait() {
		// courseId 999 is expected to make the request fail, and the failure is seen through the
		// timeout tip.
		DetailOneToOneActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), DetailOneToOneActivity.class)
				.putExtra("courseId", 999));
		waitFor("the failure", () -> "连接超时，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.dialog.isShowing());
		Thread waiter = ReflectionHelpers.getField(detail, "ht");
		// The thread must end up blocked in WAITING or TIMED_WAITING, not still running.
		waitFor("the wait to end", () -> waiter.getState() == Thread.State.WAITING || waiter.getState() == Thread.State.TIMED_WAITING);
	}

	@Test
	public void calendarCardsWithThreeAndOneRing() {
		CalenderActivity cal = CalenderTest.calendar(loginAs("student1", "123456"));
		GridView grid = CalenderTest.grid(cal);
		// Grid position 2 holds courseId 103, whose detail shows all three score slots with no
		// evaluation yet.
		grid.performItemClick(null, 2, 2);
		assertEquals(103, shadowOf(cal).peekNextStartedActivity().getIntExtra("courseId", 0));
		DetailOneToOneActivity detail = follow(cal);
		waitText(detail, R.id.detail_lessonName, "课时：一对一第3课时");
		assertEquals("错题讲解|92|数学练习|85|数学测验|无|", t(detail, R.id.score1_name, R.id.score1_score,
				R.id.score2_name, R.id.score2_score, R.id.score3_name, R.id.score3_score));
		assertEquals("+++|老师还没有评价|", slots(detail) + "|" + t(detail, R.id.detail_evaluation));
		ring(detail, R.id.score1, 92);
		ring(detail, R.id.score2, 85);
		assertEquals(0, arc(detail, R.id.score3), 0);

		DetailSuppCourseActivity supp = click(detail, R.id.score1_layout);
		assertEquals("课程：错题讲解", ((TextView) supp.findViewById(R.id.detail_courseName)).getText().toString());
		ring(supp, R.id.detail_supp__progress, 92);

		// Position 3 opens lesson 4, where only the middle slot shows and the evaluation is filled
		// in.
		grid.performItemClick(null, 3, 3);
		detail = follow(cal);
		waitText(detail, R.id.detail_lessonName, "课时：一对一第4课时");
		assertEquals("-+-|实验题思路清晰，表述可更简洁。|", slots(detail) + "|" + t(detail, R.id.detail_evaluation));
		ring(detail, R.id.score2, 78);
	}

	@Test
	public void todaysSupplementDatedToday() {
		TodayActivity today = tab(loginAs("student1", "123456"), "tab1");
		// The supplement button switches the contents of the shared list. Idling the main looper
		// lets that switch finish before the click below.
		today.findViewById(R.id.supperCourse).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) today.findViewById(R.id.listView_oneToone);
		list.performItemClick(null, 0, 0);
		// Items from this list must carry the fromTodaySupp flag extra.
		assertEquals("fromTodaySupp", shadowOf(today).peekNextStartedActivity().getStringExtra("flag"));
		DetailSuppCourseActivity supp = follow(today);
		assertEquals("课时：第5课时|课程：数学练习|时间：" + LocalDate.now() + "  11:10-11:40|90|", t(supp, R.id.detail_lessonName,
				R.id.detail_courseName, R.id.detail_time, R.id.detail_supp_score));
		ring(supp, R.id.detail_supp__progress, 90);

		// The second supplement has no score, shown as 无, so its ring draws a zero arc.
		list.performItemClick(null, 1, 1);
		supp = follow(today);
		assertEquals("数学测验|无|", t(supp, R.id.detail_supp_name, R.id.detail_supp_score));
		assertEquals(0, arc(supp, R.id.detail_supp__progress), 0);
	}
}
