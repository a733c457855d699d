package com.evteria.animation;

import android.view.animation.Animation;

/**
 * The animation of the ad that comes in and of the one that goes out.
 */
public final class AnimationPair {

	public final Animation inAnimation;

	public final Animation outAnimation;

	/**
	 * Package-private: only the factories in this package build pairs.
	 */
	AnimationPair(Animation inAnimation, Animation outAnimation) {
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
	}
}
