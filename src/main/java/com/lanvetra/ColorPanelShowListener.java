/*
 * Attached to ColorPanel's show animation in createView. It clears the backdrop colour at every
 * start and relies on owner.animationDone so that the end work runs only once.
 */
package com.lanvetra;

import android.view.animation.Animation;

/**
 * After the panel's show animation ends, darkens the backdrop and fades it in, once per show().
 */
final class ColorPanelShowListener implements Animation.AnimationListener {
	final ColorPanel owner;

	ColorPanelShowListener(final ColorPanel panel) {
		owner = panel;
	}

	@Override
	public final void onAnimationStart(Animation anim) {
		// Keeps the backdrop clear while the panel slides in, so the dimming appears only
		// afterwards.
		owner.backdropView.setBackgroundColor(0);
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		if (!owner.animationDone) {
			owner.animationDone = true;
			owner.backdropView.setBackgroundColor(0x88000000);
			owner.backdropView.startAnimation(owner.backdropShowAnim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation anim) {
	}
}
