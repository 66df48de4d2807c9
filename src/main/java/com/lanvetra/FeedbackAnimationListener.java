/*
 * Reacts to the panel's show animation: at its start the dim overlay is cleared to transparent,
 * and at its end the overlay is tinted translucent black and faded in with the dim animation.
 */
package com.lanvetra;

import android.graphics.Color;
import android.view.animation.Animation;

final class FeedbackAnimationListener implements Animation.AnimationListener {
	
	final FeedbackPanel panel;
	FeedbackAnimationListener(FeedbackPanel panel){
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// dimShown limits the dim fade to once per show. show resets it.
		if(!panel.dimShown){
			panel.dimShown = true;
			panel.dimOverlay.setBackgroundColor(0x88000000);
			panel.dimOverlay.startAnimation(panel.dimAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		// Clearing here means the tint appears only after the show animation has finished.
		panel.dimOverlay.setBackgroundColor(Color.TRANSPARENT);
	}

}
