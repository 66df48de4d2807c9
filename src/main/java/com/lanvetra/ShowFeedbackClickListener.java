/*
 * Shows the controller's feedback panel, which depends on AboutController having already called
 * the panel's init.
 */
package com.lanvetra;

import android.view.View;

final class ShowFeedbackClickListener implements View.OnClickListener {

	final AboutController aboutController;
	ShowFeedbackClickListener(AboutController aboutController) {
		this.aboutController = aboutController;
	}

	@Override
	public final void onClick(View v) {
		aboutController.feedbackPanel.show();
	}

}
