/*
 * Exercises the login screen: field errors for empty input, a refused password, and a remembered
 * account across restarts. The second test logs in, then clears the stored login flag with
 * Tool.storyIsLogin so that WelcomeTest.start lands on the login screen again. It then checks the
 * prefilled fields, the userInfo preferences, the local user table, and that picking a remembered
 * name from the dropdown loads that account's avatar. Native graphics mode gives the decoded
 * bitmaps real pixels that can be compared.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.Tool;
import com.zenvinor.image.SmartImageView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTestBase {

	@Test
	public void emptyFieldsAreRefusedOnTheFieldAndAWrongPasswordShowsTheTip() throws Exception {
		LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		EditText name = login.findViewById(R.id.userName), password = login.findViewById(R.id.passWord);
		login.findViewById(R.id.login).performClick();
		assertEquals("请先填写用户名哦！", String.valueOf(name.getError()));
		name.setText("student1");
		login.findViewById(R.id.login).performClick();
		assertEquals("忘记填密码了哦！", String.valueOf(password.getError()));
		// Idling the looper first means a still-null dialog proves that neither field error
		// started a request.
		shadowOf(login.getMainLooper()).idle();
		assertNull("no request was made", login.dialog);
		cutOff("http"); // the account and password go over https only
		password.setText("wrong");
		login.findViewById(R.id.login).performClick();
		waitFor("the server's tip", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no activity, keeps the screen open and closes the dialog.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(login.dialog.isShowing());
	}

	@Test
	public void rightLoginStoresTheUserAndIsRememberedNextTime() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		loginAs("student1", "123456");
		Tool.storyIsLogin(app, false);
		LoginActivity login = (LoginActivity) WelcomeTest.start(null);
		assertEquals("student1", ((EditText) login.findViewById(R.id.userName)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.passWord)).getText().toString());
		CheckBox remember = login.findViewById(R.id.remenberPsw);
		assertTrue(remember.isChecked());
		// Unchecking remember before logging in as student2 is what makes the next start show
		// empty fields.
		remember.setChecked(false);
		loginOn(login, "student2", "654321");
		SharedPreferences prefs = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// userId holds the id of the latest account, 2. loginTime holds today's date as eight
		// digits: year, month, day.
		assertEquals(2, prefs.getInt("userId", -1));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString("loginTime", ""));
		Cursor users = new DBHelper(app, ConstantsParams.dataBaseVersion).getReadableDatabase()
				.rawQuery("select userName, userHead from user", null);
		StringBuilder rows = new StringBuilder();
		while (users.moveToNext()) {
			rows.append(users.getString(0)).append(' ').append(users.getString(1)).append('\n');
		}
		users.close();
		// Each account that has logged in keeps one row in the user table, with its avatar
		// address.
		assertEquals("student1 http://backend.example/images/avatar1.png\n"
				+ "student2 http://backend.example/images/avatar2.png\n", rows.toString());

		Tool.storyIsLogin(app, false);
		login = (LoginActivity) WelcomeTest.start(null);
		AutoCompleteTextView name = login.findViewById(R.id.userName);
		assertEquals("", name.getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.remenberPsw)).isChecked());
		final SmartImageView avatar = login.findViewById(R.id.user_icon_login);
		final Drawable before = avatar.getDrawable();
		name.setText("student2");
		settle();
		name.showDropDown(); // the host's window reports GONE, so the platform leaves this to us
		// mPopup is the text view's private ListPopupWindow. It is read by reflection so the
		// suggestion row can be clicked.
		ListView list = ((ListPopupWindow) ReflectionHelpers.getField(name, "mPopup")).getListView();
		// Only student2 matches the typed text, so exactly one suggestion row is expected.
		waitFor("the offered row", () -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("student2", name.getText().toString());
		// The wait compares against the drawable captured before typing, so it ends as soon as any
		// new image is set.
		waitFor("the earlier user's avatar", () -> avatar.getDrawable() != before);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		Bitmap served = BitmapFactory.decodeStream(new URL("http://backend.example/images/avatar2.png").openStream());
		// Compares the centre pixel of the shown avatar with the centre pixel of the same image
		// fetched directly. For a 100×100 bitmap this is pixel (50, 50), so bitmaps of different
		// sizes can still be compared.
		assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}
}
