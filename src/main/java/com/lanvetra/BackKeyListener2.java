/*
 * Handles keys for the overlay: only the key-down of Back is consumed, and it moves the owning
 * task to the background.
 */
package com.lanvetra;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener2 implements View.OnKeyListener {
	final VipOverlay activity;

	BackKeyListener2(VipOverlay vipOverlay) {
		this.activity = vipOverlay;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events and other keys return false, so they pass on to other handlers.
		if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		this.activity.activity.moveTaskToBack(true);
		return true;
	}
}
