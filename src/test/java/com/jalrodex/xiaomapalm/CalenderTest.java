/*
 * Drives the Calendar tab through the login and tab helpers inherited from AppTestBase, then reads
 * the lesson grid back as one string so the whole grid is checked with a single comparison.
 * calendar opens the tab and waits for the grid's adapter. cards builds a fresh view for each
 * adapter item and reads its number, background colour and enabled state. The tests compare that
 * string after the first load, after a refresh, after a refused re-login and for a second account.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.CalenderActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalenderTest extends AppTestBase {

	/** Opens the Calendar tab from the bottom bar and waits for its cards. */
	static CalenderActivity calendar(MainActivity main) {
		main.findViewById(R.id.calender_layout).performClick();
		final CalenderActivity cal = tab(main, "tab2");
		// The grid has an adapter only once the lessons have loaded, so cards must not be read
		// before this wait ends.
		waitFor("the cards", () -> grid(cal).getAdapter() != null);
		return cal;
	}

	static GridView grid(CalenderActivity cal) {
		return (GridView) cal.findViewById(R.id.gridView);
	}

	/** Each card as number:colour:enabled. */
	static String cards(CalenderActivity cal) {
		GridView grid = grid(cal);
		ListAdapter a = grid.getAdapter();
		// The four colours are looked up from resources on each call; a background matching none
		// of them prints as ?.
		int light = cal.getResources().getColor(R.color.mainColorLight), main = cal.getResources().getColor(R.color.mainColor),
				red = cal.getResources().getColor(R.color.red), gray = cal.getResources().getColor(R.color.calenderGray);
		StringBuilder out = new StringBuilder();
		// A null adapter gives an empty string instead of failing. For example, an enabled first
		// card with the light colour appends "1:light ", and a disabled gray ninth card appends
		// "9:gray-off ".
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View card = a.getView(i, null, grid);
			int c = ((ColorDrawable) card.findViewById(R.id.backGround).getBackground()).getColor();
			out.append(((TextView) card.findViewById(R.id.text)).getText()).append(':')
					.append(c == light ? "light" : c == main ? "main" : c == red ? "red" : c == gray ? "gray" : "?")
					.append(a.isEnabled(i) ? "" : "-off").append(' ');
		}
		return out.toString();
	}

	@Test
	public void oneCardPerLessonColouredByDayAndRefresh() {
		final CalenderActivity cal = calendar(loginAs("student1", "123456"));
		final String expected = "1:light 2:light 3:light 4:light 5:red 6:red 7:main 8:main 9:gray-off 10:gray-off 11:gray-off 12:gray-off ";
		assertEquals(expected, cards(cal));

		// Clearing the adapter first means the wait below can only pass if the refresh rebuilt the
		// cards.
		grid(cal).setAdapter(null);
		cal.findViewById(R.id.refresh_calender).performClick();
		// The refresh button's animation must also be cleared, so the wait covers the end of the
		// refresh and not just the new data.
		waitFor("the reload", () -> cards(cal).equals(expected)
				&& cal.findViewById(R.id.refresh_calender).getAnimation() == null);
	}

	@Test
	public void aRefusedLoginOnRefreshClosesTheDialogAndShowsTheTip() {
		CalenderActivity cal = calendar(loginAs("student1", "123456"));
		settle();
		// Changing the password held in ConstantsParams.student makes the login that the refresh
		// performs be refused.
		ConstantsParams.student.setPassWord("changed elsewhere");
		cal.findViewById(R.id.refresh_calender).performClick();
		waitFor("the tip", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cal.dialog.isShowing());
		assertNull(cal.findViewById(R.id.refresh_calender).getAnimation());
	}

	@Test
	public void firstLessonTodayLaterCardsInMainColour() {
		assertEquals("1:red 2:main 3:main 4:gray-off 5:gray-off ", cards(calendar(loginAs("student3", "135790"))));
	}
}
