package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The new ad slides in from the right while the old one slides out to the left.
 */
public final class SlideAnimationFactory implements AnimationFactory {

	@Override
	public AnimationPair create() {
		// Fractions of the view's own width: in moves from one width right to 0, out from 0 to one
		// width left.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		out.setDuration(500);
		return new AnimationPair(in, out);
	}
}
