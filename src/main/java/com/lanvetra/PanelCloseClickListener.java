/*
 * Closes the feedback panel through hide when the dim overlay it is set on is tapped.
 */
package com.lanvetra;

import android.view.View;

final class PanelCloseClickListener implements View.OnClickListener {

	final FeedbackPanel panel;
	PanelCloseClickListener(FeedbackPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.hide();
	}

}
