package com.lanvetra;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener2 implements View.OnKeyListener {
	final VipOverlay activity;

	BackKeyListener2(VipOverlay vipOverlay) {
		this.activity = vipOverlay;
	}

	@Override
	public final boolean onKey(View view, int i, KeyEvent keyEvent) {
		// Handles only a Back key-down, sending the task to the background rather than finishing
		// it.
		if (keyEvent.getAction() != 0 || i != 4) {
			return false;
		}
		this.activity.activity.moveTaskToBack(true);
		return true;
	}
}
