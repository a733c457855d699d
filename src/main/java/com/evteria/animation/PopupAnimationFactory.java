package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The ad pops: it shrinks away and springs back, scaled around the middle of a width by height
 * area.
 */
public final class PopupAnimationFactory implements AnimationFactory {

	private final int width;

	private final int height;

	public PopupAnimationFactory(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public AnimationPair create() {
		// The pivot is in pixels at the area's middle, e.g. 320 by 50 pivots at (160, 25); both go
		// between half and full size.
		Animation in = new ScaleAnimation(0.5f, 1, 0.5f, 1, width / 2f, height / 2f);
		Animation out = new ScaleAnimation(1, 0.5f, 1, 0.5f, width / 2f, height / 2f);
		in.setDuration(300);
		out.setDuration(300);
		return new AnimationPair(in, out);
	}
}
