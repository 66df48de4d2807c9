package com.lanvetra;

import android.view.View;

final class ActionClickListener implements View.OnClickListener{
	final VipOverlay outer;
	
	ActionClickListener(VipOverlay outer){
		this.outer = outer;
	}

	public final void onClick(View v){
		VipOverlay.showContent(outer);
	}

}
