/*
 * Drives the overlay around the panel's show animation: when the animation starts the overlay is
 * cleared, and when it ends the overlay is set to translucent black and faded in. This happens
 * once per show, because overlayDimmed is set here and cleared only by show.
 */
package com.lanvetra;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
	final LightSettingsPanel panel;
	PanelAnimationListener(LightSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if(panel.overlayDimmed) return;
		panel.overlayDimmed = true;
		panel.overlay.setBackgroundColor(0x88000000);//设置遮挡背景色
		panel.overlay.startAnimation(panel.fadeInAnimation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		panel.overlay.setBackgroundColor(0);
	}

}
