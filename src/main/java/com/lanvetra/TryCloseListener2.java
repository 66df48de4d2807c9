package com.lanvetra;

import android.view.View;

final class TryCloseListener2 implements View.OnClickListener{
	final TryActivity activity;
	
	TryCloseListener2(TryActivity activity){
		this.activity = activity;
	}

	public final void onClick(View v){
		activity.finish();
	}

}
