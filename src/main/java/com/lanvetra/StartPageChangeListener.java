/*
 * Feeds PanelSwitcher's settled page into StartActivity, so the highlighted tab follows each
 * swipe.
 */
package com.lanvetra;

/**
 * Passes the callback value to selectTab as a tab index.
 */
final class StartPageChangeListener implements PageChangeListener {
	final StartActivity activity;
	
	StartPageChangeListener(StartActivity startActivity) {
		this.activity = startActivity;
	}
	
	@Override
	public final void onValue(int page) {
		this.activity.selectTab(page);
	}
}
