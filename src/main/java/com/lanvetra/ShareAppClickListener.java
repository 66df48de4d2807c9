package com.lanvetra;

import android.view.View;

final class ShareAppClickListener implements View.OnClickListener {

	final AboutController aboutController;
	ShareAppClickListener(AboutController aboutController) {
		this.aboutController = aboutController;
	}

	@Override
	public final void onClick(View v) {
		// Passes the activity and its app_name string resource to AppUtils.exportApk.
		AppUtils.exportApk(aboutController.activity, aboutController.activity.getResources().getString(R.string.app_name));
	}

}
