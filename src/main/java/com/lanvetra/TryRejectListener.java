/*
 * Click listener that closes the TryActivity it was given, whatever view was tapped.
 */
package com.lanvetra;

import android.view.View;

final class TryRejectListener implements View.OnClickListener{
	final TryActivity activity;
	
	TryRejectListener(TryActivity activity){
		this.activity = activity;
	}

	public final void onClick(View v){
		activity.finish();
	}

}
