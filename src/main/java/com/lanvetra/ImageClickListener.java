/*
 * Handles the image screen's buttons and ignores every click while a task thread is held. Back
 * finishes with RESULT_CANCELED. Info shows the source bitmap size beside imageWidth*imageHeight.
 * The top button toggles fixView's zoom mode and refreshes its own text. Sure starts task 1, the
 * save.
 */
package com.lanvetra;

import android.app.Activity;
import android.view.View;

final class ImageClickListener implements View.OnClickListener{
	final ImageFixActivity activity;
	ImageClickListener(ImageFixActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		if(activity.taskThread != null) return;
		switch(v.getId()){
		case R.id.image_back:
			if(activity.taskThread == null){
				activity.finishWithResult(Activity.RESULT_CANCELED);
			}
			break;
		case R.id.image_info:
			activity.infoText.setText(activity.sourceBitmap.getWidth() + "*" + activity.sourceBitmap.getHeight() + " - " + activity.imageWidth + "*" + activity.imageHeight);
			break;
		case R.id.image_top_btn:
			activity.fixView.setZoomMode(!activity.fixView.zoomMode);
			activity.updateTopButtonText();
			break;
		case R.id.image_sure:
			activity.startTask(1);
			break;
		}
	}

}
