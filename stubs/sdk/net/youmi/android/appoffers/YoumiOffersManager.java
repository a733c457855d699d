package net.youmi.android.appoffers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Youmi offer wall SDK (an ad service, not rebuilt): it logs what it is called
 * with. It accepts any non-empty id and key, and shows the wall only after init accepted them.
 */
public final class YoumiOffersManager {

	private static boolean initialized;

	public static void init(Context context, String appId, String appKey) {
		initialized = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
		Log.i("YoumiOffersManager", "init(" + context.getClass().getSimpleName() + ", " + appId + ", " + appKey + ") accepted=" + initialized);
	}

	public static void showOffers(Context context, int type) {
		Log.i("YoumiOffersManager", "showOffers(" + context.getClass().getSimpleName() + ", " + type + ")" + (initialized ? "" : " refused: not initialized"));
	}
}
