/*
 * A TextView whose onDraw paints a background before the text. setSmallMode and setBigMode pick
 * the look and invalidate, while initBitmap and freeBitmap load and release the image that big
 * mode prefers over the colour band. The text is drawn last, by super.onDraw, so it stays above
 * whichever background was painted.
 */
package com.lanvetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

/**
 * The float box's text view. It draws its own background: in small mode a block of one colour in
 * one of three shapes, in big mode a full-width band in a colour with one of six alphas, or the
 * user's background image when one is loaded.
 */
public class ExTextView extends TextView {
	boolean bigMode;
	int color;
	/**
	 * Read only in small mode, where the colour's alpha is replaced with 0x88.
	 */
	boolean transparent;
	// 0 半圆形, 1 圆角矩形, 2 直角矩形
	int shape;
	// 0 不透明 ... 5 全透明
	int alphaIndex;
	// 0 left, 1 centre, other right: where the background image sits
	int imageGravity;
	Bitmap bitmap;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExTextView(Context context) {
		super(context);
	}

	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void setSmallMode(int color, boolean transparent, int shape) {
		this.bigMode = false;
		this.color = color;
		this.transparent = transparent;
		this.shape = shape;
		invalidate();
	}

	final void setBigMode(int color, int alphaIndex, int gravity) {
		this.bigMode = true;
		this.color = color;
		this.alphaIndex = alphaIndex;
		this.imageGravity = gravity;
		invalidate();
	}

	/**
	 * Loads the user's background, AppUtils.backgroundDir + "user_bg", when it exists.
	 */
	final void initBitmap() {
		// Releases any earlier image first, so a reload leaves only one bitmap held.
		freeBitmap();
		File file = new File(AppUtils.backgroundDir + "user_bg");
		if (file.exists())
			bitmap = BitmapFactory.decodeFile(file.getPath());
		invalidate();
	}

	final void freeBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (bigMode && bitmap != null) {
			// Scaled to the box height, placed by imageGravity.
			int drawWidth = bitmap.getWidth() * height / Math.max(bitmap.getHeight(), 1);
			int left = imageGravity == 0 ? 0 : imageGravity == 1 ? (width - drawWidth) / 2 : width - drawWidth;
			canvas.drawBitmap(bitmap, null, new Rect(left, 0, left + drawWidth, height), paint);
		} else if (bigMode) {
			// The alpha argument falls from 255 at index 0 to 0 at index 5; index 2 gives 255 * 3
			// / 5 = 153.
			paint.setColor(AppUtils.withAlpha(color, 255 * (5 - alphaIndex) / 5));
			canvas.drawRect(0, 0, width, height, paint);
		} else {
			paint.setColor(transparent ? AppUtils.withAlpha(color, 0x88) : color);
			// For a box 60 px high, shape 0 gives radius 30 (round ends), shape 1 gives 12, and
			// shape 2 gives square corners.
			float radius = shape == 0 ? height / 2f : shape == 1 ? height / 5f : 0;
			canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		}
		super.onDraw(canvas);
	}
}
