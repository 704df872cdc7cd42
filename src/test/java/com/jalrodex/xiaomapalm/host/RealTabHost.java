package com.jalrodex.xiaomapalm.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's default ShadowTabHost (which only records TabSpecs and never runs the
 * tab content strategy) with an empty shadow, so the real TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {}
