package com.jalrodex.xiaomapalm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.zenvinor.base.BaseApplication;
import com.zenvinor.utils.DavikActivityManager;

import com.jalrodex.backend.BackendStandIn;
import com.jalrodex.xiaomapalm.activity.LoginActivity;
import com.jalrodex.xiaomapalm.activity.MainActivity;
import com.jalrodex.xiaomapalm.activity.MessageActivity;
import com.jalrodex.xiaomapalm.activity.WelcomeActivity;
import com.jalrodex.xiaomapalm.bean.BeanStudent;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric against the backend stand-in, as the host would: started
 * activities are launched by following their intents.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendStandIn backend;

	@BeforeClass
	public static void startBackend() throws IOException {
		// Started once per JVM and shared by every test class; each test only resets it.
		if (backend == null) {
			backend = BackendStandIn.start();
		}
	}

	@Before
	public void resetProcessState() throws IOException {
		// cutOff changes JVM-wide proxy settings that outlive a test, so the route to the backend
		// is restored before every test.
		backend.pointJvmHere();
		backend.reset();
		// Static app state survives from test to test in one JVM, so each field is set back by
		// hand.
		ConstantsParams.student = new BeanStudent();
		ConstantsParams.bitmap = null;
		ConstantsParams.activityList.clear();
		MainActivity.isopen = false;
		MessageActivity.isShow = false;
		LoginActivity.isShow = false;
		// Dropping the singleton makes the next manager start with an empty stack, and the
		// application is pointed at that new manager.
		ReflectionHelpers.setStaticField(DavikActivityManager.class, "instance", null);
		BaseApplication.activityManager = DavikActivityManager.getScreenManager();
	}

	/** Logs in on the login screen, as a user would, and returns the Main screen that opens. */
	public static MainActivity loginAs(String account, String password) {
		return loginOn((LoginActivity) launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)),
				account, password);
	}

	public static MainActivity loginOn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(account);
		((EditText) login.findViewById(R.id.passWord)).setText(password);
		login.findViewById(R.id.login).performClick();
		MainActivity main = follow(login);
		// Lets the requests that Main starts on creation land before the test goes on.
		settle();
		return main;
	}

	/** The activity of one of Main's tabs ("tab1" to "tab4"). */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static <T extends Activity> T tab(MainActivity main, String tag) {
		// Main hosts its tabs through LocalActivityManager, keyed by these tags.
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/** Runs the main looper, the app's clock going on, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// Gives up after 15 seconds of real time. Each round moves the app clock on by 10 ms and
		// sleeps 20 ms, so worker threads get time to post.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				pass(Duration.ofMillis(10));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends this JVM's http or https requests to a closed port, as with the server out of reach. */
	public static void cutOff(String scheme) throws IOException {
		// Binding to port 0 takes a free port; once it is closed nothing listens there, so
		// connections through the proxy are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(scheme + ".proxyPort", "" + closed.getLocalPort());
	}

	/** Runs the main looper for a while so that requests in flight land. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			// idle runs only what is already due and does not move the clock; the sleep lets
			// background threads post their results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run on by the given time. */
	public static void pass(Duration duration) {
		ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the activity an intent names, through its whole start-up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// Only intents that name a component class can be followed.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start, resume and becoming visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the launcher screen (with the extra flag, if given) and lets its splash pass. */
	public static WelcomeActivity startApp(String flag) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
		if (flag != null) {
			launcher.putExtra("flag", flag);
		}
		final WelcomeActivity welcome = launch(launcher);
		waitFor("the splash to pass", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The splash is over once Welcome has asked to start its next screen. peek leaves
				// that intent in place, so a later follow can still take it.
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		return welcome;
	}

	/** Waits for the activity to start another, then starts that one. */
	public static <T extends Activity> T follow(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor("a screen to open from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so each started screen is followed
				// only once.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return launch(next[0]);
	}

	/** The visible texts of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The window must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
