package com.analytics.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent (an analytics service, not rebuilt): it only logs the
 * calls.
 */
public final class StatsAgent {

	public static void onPause(Context context) {
		Log.i("StatsAgent", "onPause(" + context.getClass().getSimpleName() + ")");
	}

	public static void onResume(Context context) {
		Log.i("StatsAgent", "onResume(" + context.getClass().getSimpleName() + ")");
	}
}
