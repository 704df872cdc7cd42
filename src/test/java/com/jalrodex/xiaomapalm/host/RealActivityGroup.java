package com.jalrodex.xiaomapalm.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityGroup;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Replaces ShadowActivityGroup (whose getCurrentActivity() returns a field nobody sets) so the real
 * LocalActivityManager answers, and switches off the SDK-sandbox check that makes
 * ActivityThread.startActivityNow fail under Robolectric before the group creates its children.
 */
@SuppressWarnings("deprecation")
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
    @RealObject private ActivityGroup realGroup;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // The flag must be off before the real onCreate runs, since the group launches its
        // children there.
        EmbeddedActivities.enable();
        // @Direct runs ActivityGroup's own onCreate, not this shadow method again.
        reflector(ActivityGroupReflector.class, realGroup).onCreate(savedInstanceState);
    }

    @ForType(ActivityGroup.class)
    interface ActivityGroupReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
