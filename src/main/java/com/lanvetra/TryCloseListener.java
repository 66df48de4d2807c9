/*
 * Click handler that finishes the TryActivity it was given, closing that screen.
 */
package com.lanvetra;

import android.view.View;

final class TryCloseListener implements View.OnClickListener{
	final TryActivity activity;
	
	TryCloseListener(TryActivity activity){
		this.activity = activity;
	}

	public final void onClick(View v){
		activity.finish();
	}

}
