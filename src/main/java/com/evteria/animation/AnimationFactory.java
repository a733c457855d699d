package com.evteria.animation;

/**
 * Makes the animations with which one ad replaces another.
 */
public interface AnimationFactory {

	/**
	 * The in animation is for the ad that comes in, the out animation for the one it replaces.
	 */
	AnimationPair create();
}
