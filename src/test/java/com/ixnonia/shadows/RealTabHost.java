package com.ixnonia.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so each tab's Intent starts its activity. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
