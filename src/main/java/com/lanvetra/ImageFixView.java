/*
 * Renders the picked image through cutRect, on screen in onDraw and into a bitmap of the box size
 * in saveTo, with the same darkening in both, so the saved file matches the preview. setZoom
 * changes zoom and anchor and redraws. applyLevel only stores the level, so the caller must
 * invalidate to see the change.
 */
package com.lanvetra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the picked image cut to the box's aspect. Zoom (1 to 3) narrows the cut; the level (0 to
 * 50) darkens the picture by that many percent, so the box text stays readable on it.
 */
final class ImageFixView extends View {
	final ImageFixActivity activity;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// true: the slider zooms; false: it sets the level
	boolean zoomMode;
	float zoom = 1;
	// 2 keeps the cut centred; 1 would keep it at the right and bottom
	int anchor = 2;
	int level;

	ImageFixView(ImageFixActivity activity) {
		super(activity);
		this.activity = activity;
	}

	final void setZoomMode(boolean zoomMode) {
		this.zoomMode = zoomMode;
	}

	final void applyLevel(int level) {
		this.level = level;
	}

	final void setZoom(int anchor, float zoom) {
		this.anchor = anchor;
		this.zoom = zoom;
		invalidate();
	}

	/**
	 * The part of the source shown: the largest cut of the box's aspect, narrowed by zoom.
	 */
	final Rect cutRect() {
		Bitmap source = activity.sourceBitmap;
		float aspect = activity.imageWidth / (float) activity.imageHeight;
		float w = source.getWidth(), h = source.getHeight();
		// Example: a 1000 by 1000 source for a 2:1 box keeps w at 1000 and cuts h to 500; zoom 2
		// then gives 500 by 250.
		if (w / h > aspect)
			w = h * aspect;
		else
			h = w / aspect;
		w /= zoom;
		h /= zoom;
		// With anchor 2 the spare width is split evenly: (1000 - 500) / 2 = 250 from the left.
		int left = (int) ((source.getWidth() - w) / anchor);
		int top = (int) ((source.getHeight() - h) / anchor);
		return new Rect(left, top, left + (int) w, top + (int) h);
	}

	private void drawCut(Canvas canvas, Rect target) {
		canvas.drawBitmap(activity.sourceBitmap, cutRect(), target, paint);
		canvas.save();
		canvas.clipRect(target);
		// Level 50 gives alpha 127, roughly half black; the clip keeps the tint inside target.
		canvas.drawColor(Color.argb(level * 255 / 100, 0, 0, 0));
		canvas.restore();
	}

	/**
	 * Writes the cut at the box's size into AppUtils.backgroundDir.
	 */
	final boolean saveTo(String fileName) {
		Bitmap out = Bitmap.createBitmap(activity.imageWidth, activity.imageHeight, Bitmap.Config.ARGB_8888);
		drawCut(new Canvas(out), new Rect(0, 0, activity.imageWidth, activity.imageHeight));
		boolean saved = AppUtils.saveBitmap(out, fileName);
		out.recycle();
		return saved;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fitted to the view's width, centred vertically.
		int height = getWidth() * activity.imageHeight / activity.imageWidth;
		int top = (getHeight() - height) / 2;
		drawCut(canvas, new Rect(0, top, getWidth(), top + height));
	}
}
