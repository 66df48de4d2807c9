/*
 * Drives the option panel's backdrop during the show animation. It clears the overlay when the
 * slide starts. After the slide ends, and only once per show as gated by animationDone, it dims
 * the overlay to half-transparent black and fades it in.
 */
package com.lanvetra;

import android.view.animation.Animation;

final class OptionShowListener implements Animation.AnimationListener {
	final OptionPanel owner;

	OptionShowListener(final OptionPanel panel) {
		owner = panel;
	}

	@Override
	public final void onAnimationStart(Animation anim) {
		owner.overlay.setBackgroundColor(0);
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		if (!owner.animationDone) {
			owner.animationDone = true;
			owner.overlay.setBackgroundColor(0x88000000);
			owner.overlay.startAnimation(owner.overlayShowAnim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation anim) {
	}
}
