package com.jalrodex.xiaomapalm.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Replaces ShadowActivity's getParent() (a field only setParent fills) with Android's own, so a
 * tab's activity sees the TabActivity that LocalActivityManager attached it to.
 */
@Implements(Activity.class)
public class RealActivityParent extends ShadowActivity {
	@RealObject private Activity activity;

	@Implementation
	protected Activity getParent() {
		// @Direct runs Android's own getParent, which returns the parent set when the activity was
		// attached.
		return reflector(ActivityReflector.class, activity).getParent();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		Activity getParent();
	}
}
