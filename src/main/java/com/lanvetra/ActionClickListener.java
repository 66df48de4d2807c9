/*
 * Click handler that forwards every click to VipOverlay.showContent for the overlay it was built
 * with.
 */
package com.lanvetra;

import android.view.View;

final class ActionClickListener implements View.OnClickListener{
	final VipOverlay overlay;
	
	ActionClickListener(VipOverlay overlay){
		this.overlay = overlay;
	}

	public final void onClick(View v){
		VipOverlay.showContent(overlay);
	}

}
