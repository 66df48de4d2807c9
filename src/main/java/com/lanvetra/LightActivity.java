/*
 * Toggles the torch using the static flashOpened flag and a static FlashController created on the
 * first launch. Each launch acts once and finishes at once.
 */
package com.lanvetra;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the flashlight shortcut: turns the torch on, or off when it is already on. It shows
 * nothing of its own; the controller outlives it so that the next launch can turn the torch off.
 */
public class LightActivity extends Activity {
	static boolean flashOpened;
	static FlashController flash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (flash == null)
			flash = new FlashController();
		// The flag is cleared before stop, so the next launch takes the turn-on branch.
		if (flashOpened) {
			flashOpened = false;
			flash.stop();
		} else if (VipOverlay.isFreeTrialActive(this)) {
			// Without an active trial the torch is not lit; one already on can still be turned off.
			// A lit time of 0 turns the torch on once and leaves it on.
			flash.startBlink(0, 0, 1, 0, new LightFlashListener(this));
		}
		finish();
	}
}
