/*
 * Maps drags on the slider to activity.scale, clamped to 0..1, and ignores touches while a task
 * thread is held. In full-scale mode the zoom follows the drag; otherwise the level is applied
 * once, when the finger lifts or the gesture is cancelled.
 */
package com.lanvetra;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
	final ImageFixActivity activity;
	float downX;
	ImageTouchListener(ImageFixActivity activity){
		downX = 0;
		this.activity = activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event){
		if(activity.taskThread != null) return true;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			activity.slider.getParent().requestDisallowInterceptTouchEvent(true);
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if(downX < 0) break;
			// With density 2, downX 10, rawX 242 and sliderRange 200, this gives (242 - 132 - 10)
			// / 200 = 0.5, so the zoom becomes 2.0.
			float scale = (event.getRawX() - 66 * activity.density - downX) / activity.sliderRange;
			activity.scale = scale < 0 ? 0 : (scale > 1 ? 1 : scale);
			activity.updateSlider();
			if(activity.fullScale){
				activity.fixView.setZoom(2, 1 + activity.scale * 2);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(downX < 0) break;
			// -1 marks the gesture finished, so later moves and ups are ignored until the next
			// down.
			downX = -1;
			if(!activity.fullScale){
				activity.applyLevelNow();
			}
			break;
		}
		return true;
	}
}
