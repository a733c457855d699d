/*
 * Builds a half-second animation that moves a view down from one own height above its place to its
 * place.
 */
package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * An ad's text drops in from above.
 */
public final class SlideDownAnimations {

	public static Animation create() {
		// A fromY of -1 relative to itself starts the view exactly its own height higher.
		Animation down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		down.setDuration(500);
		return down;
	}
}
