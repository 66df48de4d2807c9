/*
 * Links tryButton's visibility to the touch gesture on the view this listener is attached to.
 */
package com.lanvetra;

import android.view.MotionEvent;
import android.view.View;

/**
 * A press hides the try button; lifting or cancelling shows it again.
 */
final class PanelTouchListener implements View.OnTouchListener {
	final MainSettingsPanel panel;

	PanelTouchListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.panel.tryButton.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.panel.tryButton.setVisibility(View.VISIBLE);
			break;
		}
		// Every action, including down, returns true. Consuming down is what makes the later up or
		// cancel event that restores the button arrive here.
		return true;
	}
}
