/*
 * Reads the manifest meta-data once into an SdkConfig singleton that later callers share.
 */
package com.evteria.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's ad settings, from the meta-data of its manifest: evteria.appId, and the banner's
 * evteria.width and evteria.height.
 */
public final class AdSdk {

	private static AdSdk instance;

	private final SdkConfig config;

	private AdSdk(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to be found, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		// String.valueOf turns a number from the meta-data into its decimal text, and a missing
		// key into the text "null".
		config = new SdkConfig(meta.getString("evteria.appId"), String.valueOf(meta.get("evteria.width")), String.valueOf(meta.get("evteria.height")));
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. Only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static synchronized AdSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AdSdk(context);
		}
		return instance;
	}

	public SdkConfig getSdkConfig() {
		return config;
	}

	public static final class SdkConfig {

		private final String appId;

		private final String width;

		private final String height;

		SdkConfig(String appId, String width, String height) {
			this.appId = appId;
			this.width = width;
			this.height = height;
		}

		public String getAppId() {
			return appId;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}
	}
}
