/*
 * Checks that feedback can be sent from two places, the electives screen's editor button and the
 * user centre's feedback entry. It also checks that an empty submission is refused with a prompt,
 * and that both texts reach the backend in the order sent.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.AdviceActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.activity.UserCenterActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdviceTest extends AppTestBase {

	@Test
	public void feedbackFromElectivesAndUserCentre() {
		MainActivity main = loginAs("student1", "123456");
		AdviceActivity advice = open(ElectiveTest.electives(main), R.id.editor);
		// Committing with nothing typed must show the prompt toast rather than send anything.
		advice.findViewById(R.id.commit).performClick();
		assertEquals("请先输入内容哦！", ShadowToast.getTextOfLatestToast());
		send(advice, "选修课能多开几门吗");

		// Switching to the first tab makes the today screen available through tab(main, "tab1").
		main.findViewById(R.id.tody_layout).performClick();
		TodayActivity today = tab(main, "tab1");
		today.findViewById(R.id.userIcon).performClick();
		UserCenterActivity centre = follow(today);
		send(open(centre, R.id.feedBack), "希望增加晚上的自习");
		// The backend records feedback in the order it arrives, so the electives text comes first.
		assertEquals(Arrays.asList("选修课能多开几门吗", "希望增加晚上的自习"), backend.feedbacks);
	}

	/**
	 * Clicks the entry button, then launches the advice screen that the click started.
	 */
	private static AdviceActivity open(android.app.Activity from, int button) {
		from.findViewById(button).performClick();
		return follow(from);
	}

	private static void send(AdviceActivity advice, String text) {
		((EditText) advice.findViewById(R.id.adviceEdit)).setText(text);
		advice.findViewById(R.id.commit).performClick();
		// The screen finishing signals that the submission was answered. Only then is the thanks
		// toast checked.
		waitFor("the advice screen to close", advice::isFinishing);
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}
}
