/*
 * Cancel button handler that hides the update dialog and flags any running check or download
 * thread as cancelled. It also drops the dialog's references to them, so a later show starts fresh
 * threads.
 */
package com.lanvetra;

import android.view.View;

final class CancelUpdateListener implements View.OnClickListener{
	final UpdateDialog owner;
	
	CancelUpdateListener(UpdateDialog owner){
		this.owner = owner;
	}

	public final void onClick(View v){
		owner.dismiss();
		if(owner.checkThread!=null){
			owner.checkThread.cancelled = true;
			owner.checkThread = null;
		}
		if(owner.downloadThread!=null){
			owner.downloadThread.cancelled = true;
			owner.downloadThread = null;
		}
	}

}
