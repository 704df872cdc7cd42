package com.jalrodex.xiaomapalm.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only: lets LocalActivityManager (TabActivity/ActivityGroup) launch embedded activities
 * through the real ActivityThread.startActivityNow under Robolectric SDK 35.
 * Called by RealActivityGroup.onCreate; use with @Config(shadows = {RealTabHost, RealTabSpec, RealActivityGroup, RealTabActivity}).
 */
public final class EmbeddedActivities {
    /**
     * Holds only a static method; no instances.
     */
    private EmbeddedActivities() {}

    public static void enable() {
        // ActivityThread.performLaunchActivity (API 35) asks
        //   Flags.sandboxActivitySdkBasedContext() && SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent)
        // mSystemContext is null under Robolectric and IPackageManager.getSdkSandboxPackageName is unsupported,
        // so turn that aconfig flag off.
        final Object real = new com.android.sdksandbox.flags.FeatureFlagsImpl();
        // Only sandboxActivitySdkBasedContext is answered false; every other flag goes to the real
        // implementation.
        InvocationHandler h = (proxy, method, args) -> {
            if (method.getName().equals("sandboxActivitySdkBasedContext")) return Boolean.FALSE;
            return method.invoke(real, args);
        };
        Object flags = Proxy.newProxyInstance(
                com.android.sdksandbox.flags.FeatureFlags.class.getClassLoader(),
                new Class<?>[] {com.android.sdksandbox.flags.FeatureFlags.class}, h);
        // The static field is replaced for the whole JVM, so every later flag check sees the
        // proxy. Each call wraps a new real FeatureFlagsImpl, never an earlier proxy.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }
}
