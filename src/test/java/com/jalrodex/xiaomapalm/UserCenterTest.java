/*
 * Exercises the user centre, which is reached from the today tab's user icon. It checks the
 * student info shown, the more-apps list, and how an item opens a store only once that store's
 * package is installed. It also checks logging out and in as another student, and the avatar flow
 * of pick, crop, rounding, upload and storage. The avatar test first cuts off http so the upload
 * fails and nothing changes. It then repeats with the network back and follows the new picture URL
 * into the student object, the local user table, the shown image and the server's copy of the
 * cached file.
 */
package com.jalrodex.xiaomapalm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.ApplationListActivity;
import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.TodayActivity;
import com.jalrodex.xiaomapalm.activity.UserCenterActivity;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends AppTestBase {

	@Test
	public void infoMoreAppsAndLogOut() {
		MainActivity main = loginAs("student1", "123456");
		UserCenterActivity centre = centre(main);
		String info = texts(centre.getWindow().getDecorView());
		assertTrue(info, info.contains("学生:林小雨") && info.contains("督导:陈老师") && info.contains("13800138001"));

		centre.findViewById(R.id.applicationList).performClick();
		ApplationListActivity apps = follow(centre);
		final ListView list = (ListView) apps.findViewById(R.id.application_listView);
		// The list items are loaded, so the test waits for them before clicking.
		waitFor("the apps", () -> texts(list).contains("单词速记") && texts(list).contains("口算练习"));
		// Without the store package installed, the first item only shows a toast; a null next
		// start proves no intent was queued.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("请先下载360手机助手哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(apps).getNextStartedActivity());
		// A PackageInfo with just a package name is enough for the shadow package manager to
		// report that package as installed, as the next click shows.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.qihoo.appstore";
		shadowOf(app().getPackageManager()).installPackage(store);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent market = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.wordcard", market.getDataString());
		assertEquals("com.qihoo.appstore", market.getComponent().getPackageName());

		// Logging out stops push and finishes both the main screen and the centre, so the next
		// screen is a fresh login.
		centre.findViewById(R.id.logOut).performClick();
		assertTrue(JPushInterface.isPushStopped(app()));
		assertTrue(main.isFinishing() && centre.isFinishing());
		// A login as a second student restarts push, and the today tab must show the new student's
		// name, not the previous one's.
		MainActivity again = loginOn((LoginActivity) follow(centre), "student2", "654321");
		assertFalse(JPushInterface.isPushStopped(app()));
		TodayActivity today = tab(again, "tab1");
		waitFor("the new student", () -> texts(today.getWindow().getDecorView()).contains("赵子航"));
	}

	@Test
	public void aShortLandlineNumberShows() {
		String info = texts(centre(loginAs("student3", "135790")).getWindow().getDecorView());
		// The supervisor's phone here is a short landline number, and it must appear in full.
		assertTrue(info, info.contains("督导:吴老师") && info.contains("88886666"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsCroppedRoundedUploadedAndStored() throws Exception {
		UserCenterActivity centre = centre(loginAs("student1", "123456"));
		settle();
		String old = ConstantsParams.student.getIcon();
		// The finally block calls pointJvmHere, which points the JVM's http and https proxy
		// settings back at the backend even if the wait fails, so later steps and tests reach it
		// again.
		cutOff("http");
		try {
			pickAndCrop(centre);
			waitFor("the failure", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			backend.pointJvmHere();
		}
		// A failed upload must leave no bitmap in ConstantsParams and keep the old avatar URL both
		// in memory and in the user table.
		assertNull(ConstantsParams.bitmap);
		assertEquals(old, ConstantsParams.student.getIcon());
		assertEquals(old, userHead());

		pickAndCrop(centre);
		waitFor("the update", () -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = ConstantsParams.student.getIcon();
		// The new URL must differ from the old one and contain /picture/.
		assertTrue(url, !url.equals(old) && url.contains("/picture/"));
		assertEquals(url, userHead());
		Bitmap shown = ((BitmapDrawable) ((ImageView) centre.findViewById(R.id.userIcon)).getDrawable()).getBitmap();
		// assertSame requires the shown image to be the very bitmap held in
		// ConstantsParams.bitmap, not an equal one.
		assertSame(ConstantsParams.bitmap, shown);
		// Rounding is checked at two points: the corner pixel is fully transparent (alpha 0) and
		// the centre pixel fully opaque (alpha 255).
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
		// The bytes served at the new URL must equal the cached userHeader.jpg, so the uploaded
		// file is the one saved locally.
		InputStream served = new URL(url).openStream();
		assertArrayEquals(Files.readAllBytes(new File(ConstantsParams.getCacheUrl(app()) + "/userHeader.jpg").toPath()),
				served.readAllBytes());
		served.close();
		// A fresh login must return the new URL, which shows the change is stored by the backend
		// and not only on the device.
		loginAs("student1", "123456");
		assertEquals(url, ConstantsParams.student.getIcon());
	}

	private static UserCenterActivity centre(MainActivity main) {
		TodayActivity today = tab(main, "tab1");
		today.findViewById(R.id.userIcon).performClick();
		return follow(today);
	}

	/** Picks a picture in the gallery and returns the crop's data, as those apps would. */
	private static void pickAndCrop(UserCenterActivity centre) throws Exception {
		// Tapping the avatar shows a popup, and its pickPic button asks for a picture from the
		// gallery.
		centre.findViewById(R.id.userIcon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pickPic).performClick();
		IntentForResult pick = asked(centre);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick is expected under request code 99 and the crop further down under 0.
		assertEquals(99, pick.requestCode);
		// A solid 60×40 PNG written to the cache dir serves as the picked picture, and its file
		// URI is returned as the pick's data.
		File png = new File(app().getCacheDir(), "picked.png");
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 80, 40));
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		IntentForResult crop = asked(centre);
		assertEquals(0, crop.requestCode);
		// The crop request's data is decoded straight from its path, so the crop intent must carry
		// a file URI of a readable picture.
		Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(crop.intent.getData().getPath()));
		// The crop result hands the bitmap back in the "data" extra.
		shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private static IntentForResult asked(Activity from) {
		// Robolectric records a start-for-result in both queues, so the plain queue is drained
		// first and later checks of started activities do not see this start.
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String userHead() {
		// Reads userHead for student1 straight from the app's database through a new DBHelper; if
		// there is no row, assertTrue fails the test.
		Cursor c = new DBHelper(app(), 1).getReadableDatabase().query("user", new String[] { "userHead" }, "userName=?",
				new String[] { "student1" }, null, null, null);
		assertTrue(c.moveToFirst());
		String head = c.getString(0);
		c.close();
		return head;
	}
}
