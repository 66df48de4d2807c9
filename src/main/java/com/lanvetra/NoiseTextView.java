/*
 * TextView that paints a pink-red background sprinkled with 30 faint white circles, then draws its
 * text on top. Positions, sizes and alphas are random on every draw, so the pattern changes each
 * time the view is redrawn.
 */
package com.lanvetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Random;

final class NoiseTextView extends TextView{
	final VipOverlay owner;
	Random random = new Random();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public NoiseTextView(VipOverlay owner,Context context) {
		super(context);
		this.owner = owner;
	}

	protected final void onDraw(Canvas canvas){
		canvas.drawColor(0xffff3366);
		int width = this.getWidth();
		int height = this.getHeight();
		float noiseSize = height * 0.08f;
		
		for (int i = 0; i < 30; i++) {
			// Alpha ranges from 8 to 37 out of 255, which keeps the dots faint.
			paint.setColor(AppUtils.withAlpha(0xffffffff, random.nextInt(30) + 8));
			// The radius ranges from 0.2 to 0.65 of noiseSize. For example, height 100 gives
			// noiseSize 8 and radii from 1.6 to 5.2.
			float baseSize = noiseSize * (random.nextInt(10) + 4) / 20f;
			canvas.drawCircle(random.nextInt(width), random.nextInt(height), baseSize, paint);
		}
		
		super.onDraw(canvas);
	}

}
