/*
 * Hides the settings panel when the dimmed area above the form is tapped.
 */
package com.lanvetra;

import android.view.View;

final class PanelHideClickListener implements View.OnClickListener {
	final LightSettingsPanel panel;
	PanelHideClickListener(LightSettingsPanel panel){
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.hide();
	}

}
