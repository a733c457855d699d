/*
 * Callback reporting a success flag together with an int index.
 */
package com.evteria.image;

public interface ResultListener {
	public void onResult(boolean result, int index);
}
