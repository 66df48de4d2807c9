/*
 * Lets the floating call box be dragged vertically and treats a tap as a close. A move of more
 * than 1% of boxSize starts a drag. The window top is then clamped between 0 and the screen height
 * minus the status bar and box height. On release or cancel, a drag saves the top under a key that
 * depends on box size; anything else removes the float view.
 */
package com.lanvetra;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

final class FloatBoxTouchListener implements View.OnTouchListener
{
	final CallService service;
	float downY;
	int viewHeight;
	int startTop;
	float touchSlop;
	boolean dragging = false;


	FloatBoxTouchListener(final CallService service)
	{
		this.service = service;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		float newY;
		// Only meaningful after ACTION_DOWN has stored downY for this gesture.
		float deltaY = event.getRawY() - downY;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				viewHeight = v.getHeight();
				startTop = service.layoutParams.y;
				dragging = false;
				touchSlop = service.boxSize * 0.01f;
				service.screenHeight = service.getResources().getDisplayMetrics().heightPixels;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0)
				{
					if (dragging)
					{
						// keep the box inside the screen
						newY = startTop + deltaY;
						if (newY < 0)
							newY = 0;
						// For example, a screen 1920 high, a status bar of 60 and a view of 200
						// allow a top of at most 1660.
						if (newY > (service.screenHeight - service.statusBarHeight - viewHeight))
							newY = service.screenHeight - service.statusBarHeight - viewHeight;
						service.setWindowY((int) newY);
					}
					else if (Math.abs(deltaY) > touchSlop)
						dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0)
				{
					// Marks the gesture as finished, so stray moves or a second up or cancel are
					// ignored until the next down.
					downY = -1;
					if (dragging)
					{
						final SharedPreferences.Editor editor = service.prefs.edit();
						if (service.bigBox)
							editor.putInt("boxBigTop", service.layoutParams.y);
						else
							editor.putInt("boxTop", service.layoutParams.y);
						// commit writes the position before returning.
						editor.commit();
					}
					else
						service.removeFloatView();
				}
				break;
			default:
				break;
		}
		return true;
	}
}
