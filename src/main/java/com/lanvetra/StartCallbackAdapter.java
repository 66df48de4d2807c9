package com.lanvetra;

/**
 * Passes the callback value to selectTab as a tab index.
 */
final class StartCallbackAdapter implements PageChangeListener {
	final StartActivity activity;
	
	StartCallbackAdapter(StartActivity startActivity) {
		this.activity = startActivity;
	}
	
	@Override
	public final void onValue(int i) {
		this.activity.selectTab(i);
	}
}
