/*
 * Handles clicks on the start screen. A view whose id is in topItemIds selects that tab and
 * animates the panel to currentTab. The top_btn id shows the permission notice, and other ids are
 * ignored.
 */
package com.lanvetra;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
	final StartActivity activity;

	StartClickListener(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public final void onClick(View view) {
		for (int i = 0; i < StartActivity.topItemIds.length; i++) {
			if (StartActivity.topItemIds[i] == view.getId()) {
				this.activity.selectTab(i);
				this.activity.panelLayout.setCurrentPage(this.activity.currentTab, true);
				return;
			}
		}
		switch (view.getId()) {
		case R.id.top_btn:
			this.activity.showPermissionNotice();
			return;
		default:
			return;
		}
	}
}
