package com.jalrodex.xiaomapalm.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces ShadowTabActivity (returns a detached fake TabHost from getTabHost()). */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {}
