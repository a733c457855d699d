package com.evteria.view;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next but forgets the receivers registered
 * before: each test starts the ad view's install receiver as a new process would.
 */
public final class NewProcess {

	/**
	 * Clearing both fields lets the next reader register the receiver again and own it.
	 */
	public static void start() throws ReflectiveOperationException {
		for (String name : new String[] { "broadCast", "broadCastOwner" }) {
			Field field = AdView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
