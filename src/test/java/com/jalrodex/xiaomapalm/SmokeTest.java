package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertTrue;

import com.jalrodex.xiaomapalm.activity.MainActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
	@Test
	public void loginOpensMainWithToday() {
		MainActivity main = loginAs("student1", "123456");
		assertTrue(texts(tab(main, "tab1").getWindow().getDecorView()).contains("林小雨"));
	}
}
