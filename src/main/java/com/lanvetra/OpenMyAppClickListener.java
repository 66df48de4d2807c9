/*
 * When the row it is attached to is tapped, starts MyAppActivity with an explicit intent from the
 * about controller's context.
 */
package com.lanvetra;

import android.content.Intent;
import android.view.View;

final class OpenMyAppClickListener implements View.OnClickListener {

	final AboutController aboutController;
	OpenMyAppClickListener(AboutController aboutController) {
		this.aboutController = aboutController;
	}

	@Override
	public final void onClick(View v) {
		aboutController.context.startActivity(new Intent(aboutController.context, MyAppActivity.class));
	}

}
