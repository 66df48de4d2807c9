/*
 * Registered on VipOverlay's hide animation. Removal waits for the end callback, so the page stays
 * on screen while it animates out.
 */
package com.lanvetra;

import android.view.animation.Animation;

/**
 * At the end of the VIP page's hide animation, takes the page off the window.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final VipOverlay overlay;

	HideAnimationListener(VipOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		overlay.removeOverlay();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
