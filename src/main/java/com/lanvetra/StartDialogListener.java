/*
 * Hides the notice dialog for any choice; only choice 0 goes on to request the overlay permission.
 */
package com.lanvetra;

final class StartDialogListener implements ConfirmListener {
	final StartActivity activity;
	
	StartDialogListener(StartActivity startActivity) {
		this.activity = startActivity;
	}
	
	@Override
	public final void onConfirm(int choice) {
		this.activity.noticeDialog.hide();
		if (choice == 0) {
			this.activity.requestOverlayPermission();
		}
	}
}
