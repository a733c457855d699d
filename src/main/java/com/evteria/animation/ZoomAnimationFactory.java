package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The new ad grows from its centre while the old one shrinks into it.
 */
public final class ZoomAnimationFactory implements AnimationFactory {

	@Override
	public AnimationPair create() {
		// The pivot is half the view's own width and height; scale 0 gives nothing to see at in's
		// start and out's end.
		Animation in = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation out = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(500);
		out.setDuration(500);
		return new AnimationPair(in, out);
	}
}
