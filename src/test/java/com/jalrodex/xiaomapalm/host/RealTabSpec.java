package com.jalrodex.xiaomapalm.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec (records indicator/content instead of creating strategies). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {}
