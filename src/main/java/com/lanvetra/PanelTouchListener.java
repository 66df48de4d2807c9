package com.lanvetra;

import android.view.MotionEvent;
import android.view.View;

/**
 * Action 0 (DOWN) hides the try button; actions 1 (UP) and 3 (CANCEL) show it again.
 */
final class PanelTouchListener implements View.OnTouchListener {
	final MainSettingsPanel panel;

	PanelTouchListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case 0:
			this.panel.tryButton.setVisibility(8);
			break;
		case 1:
		case 3:
			this.panel.tryButton.setVisibility(0);
			break;
		}
		// Consumes every touch event, including moves.
		return true;
	}
}
