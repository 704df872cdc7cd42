package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrodex.backend.BackendStandIn;
import com.jalrodex.xiaomapalm.api.ApiSet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The stand-in's rules that jobs rest on, asked over HTTP through the proxy as the app asks. */
public class BackendRulesTest extends AppTestBase {

	@Test
	public void blackboardsComeInPagesUntilEmpty() throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		int page1 = add(ids, call(ApiSet.getBlackBoard(1), null).getJSONArray("blackboards"));
		int page2 = add(ids, call(ApiSet.getBlackBoard(2), null).getJSONArray("blackboards"));
		int all = new JSONObject(new String(Files.readAllBytes(Paths.get(BackendStandIn.SEED)), StandardCharsets.UTF_8))
				.getJSONArray("blackboards").length();
		assertTrue(page1 > 0 && page2 > 0);
		assertEquals("page 2 holds the rest, none twice", all, ids.size());
		assertEquals(all, page1 + page2);
		assertEquals(0, call(ApiSet.getBlackBoard(3), null).getJSONArray("blackboards").length());
	}

	@Test
	public void anElectiveIsRegisteredOncePerStudent() throws Exception {
		assertEquals(1, call(ApiSet.headUrlElectiveRegister, ApiSet.electiveRegister(1, 402).toString()).getInt("code"));
		JSONObject again = call(ApiSet.headUrlElectiveRegister, ApiSet.electiveRegister(1, 402).toString());
		assertEquals(0, again.getInt("code"));
		assertFalse(again.getString("success").isEmpty());
		assertEquals(1, call(ApiSet.headUrlElectiveRegister, ApiSet.electiveRegister(2, 402).toString()).getInt("code"));
	}

	@Test
	public void todaysLessonsAreDatedTodayAndMarkedOnTheCard() throws Exception {
		String today = LocalDate.now().toString();
		for (int student = 1; student <= 2; student++) {
			JSONArray lessons = call(ApiSet.getTodayCourse(student), null).getJSONObject("data").getJSONObject("individual")
					.getJSONArray("individual_lesson");
			JSONArray card = call(ApiSet.getCourseCard(student), null).getJSONArray("date");
			assertTrue(lessons.length() > 0);
			assertEquals(lessons.length(), card.getJSONArray(1).length());
			assertTrue(card.getJSONArray(0).length() > lessons.length());
			for (int i = 0; i < lessons.length(); i++) {
				int id = lessons.getJSONObject(i).getInt("id");
				assertEquals(id, card.getJSONArray(1).getInt(i));
				assertEquals(today, call(ApiSet.getCourseDetails(id), null).getJSONObject("data").getJSONObject("individual")
						.getJSONObject("individual_lesson").getString("lesson_date"));
			}
		}
	}

	private static int add(Set<Integer> ids, JSONArray list) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getInt("id"));
		}
		return list.length();
	}

	private static JSONObject call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
