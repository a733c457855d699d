package com.admogo;

import android.util.Log;

/**
 * Stand-in for the AdMogo ad SDK's manager (an ad service, not rebuilt): it only logs the call.
 */
public final class AdMogoManager {

	public static void clear() {
		Log.i("AdMogoManager", "clear()");
	}
}
