/*
 * Color picker view drawn around a center that sits at mid-width and is raised by centerOffset. It
 * draws a hue ring from a sweep gradient, a filled center circle in the current color, and a bar
 * shading from black through the current color to white. Dragging on the ring or the bar recolors
 * the center by interpolating the same color stops the shaders use. Lifting the finger inside the
 * center circle, when the press also began there, reports the color through ColorPickListener.
 * setLabelAndColor sets the caption, the starting color and the bar shader, then queues a redraw.
 */
package com.lanvetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
	/**
	 * Upward shift of the wheel center, a twentieth of the shorter side.
	 */
	float centerOffset;
	private int width;
	private int height;
	float textY;
	private float radius;
	private float barLeft, barTop, barRight, barBottom;
	private Paint barPaint;
	/**
	 * Starts true so the first onDraw builds the bar shader even if setLabelAndColor never ran.
	 */
	private boolean ringDragging = true;
	private Paint borderPaint;
	private Paint ringPaint;
	/**
	 * True while a press that began in the center circle is still inside it; innerTouching marks
	 * the same press after it has left the circle.
	 */
	private boolean insideInner;
	private int selectedColor = Color.CYAN;
	private boolean barDragging;
	/**
	 * Black, the current color and white; slot 1 follows the center color and is the midpoint of
	 * the bar.
	 */
	private final int[] gradientColors;
	/**
	 * Hue stops in ring order, starting and ending with red so the ring closes without a seam.
	 */
	private final int[] sweepColors;
	String label = "";
	private Paint selectedPaint;
	private ColorPickListener listener;
	float textX;
	private float innerRadius;
	Paint textPaint;
	RectF ringRect;
	private boolean innerTouching;
	private Shader gradientShader;

	public ColorWheelView(Context context, int w, int h, ColorPickListener listener) {
		super(context);
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.ringRect = new RectF();
		this.listener = listener;
		this.width = w;
		this.height = h;
		setMinimumWidth(this.width);
		setMinimumHeight(this.height);
		// Sizes scale with the shorter side. For example, with a shortSide of 440, centerOffset is
		// 22, the stroke is 40, radius = 220*0.7-20 = 134 and innerRadius = (134-20)*0.7 = 79.8.
		// The bar spans x -154..154 and y about 179.4..216.1.
		int shortSide = this.width > this.height ? this.height : this.width;
		this.centerOffset = shortSide / 20f;
		this.textPaint.setColor(0xff123456);
		this.textPaint.setTextSize(shortSide / 25f);
		this.sweepColors = new int[7];
		this.sweepColors[0] = Color.RED;
		this.sweepColors[1] = Color.MAGENTA;
		this.sweepColors[2] = Color.BLUE;
		this.sweepColors[3] = Color.CYAN;
		this.sweepColors[4] = Color.GREEN;
		this.sweepColors[5] = Color.YELLOW;
		this.sweepColors[6] = Color.RED;
		// Centered at 0,0 because all drawing happens after onDraw translates the canvas to the
		// wheel center.
		Shader sweepGradient = new SweepGradient(0, 0, sweepColors, null);
		this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.ringPaint.setShader(sweepGradient);
		this.ringPaint.setStyle(Paint.Style.STROKE);
		this.ringPaint.setStrokeWidth(shortSide / 11f);
		this.radius = (shortSide / 2 * 0.7f) - (this.ringPaint.getStrokeWidth() * 0.5f);
		this.ringRect.set(-this.radius, -this.radius, this.radius, this.radius);
		this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.selectedPaint.setColor(selectedColor);
		this.innerRadius = (this.radius - this.ringPaint.getStrokeWidth() / 2f) * 0.7f;
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(0xff123456);
		this.borderPaint.setStrokeWidth(2f);
		gradientColors = new int[3];
		this.gradientColors[0] = Color.BLACK;
		this.gradientColors[1] = this.selectedPaint.getColor();
		this.gradientColors[2] = Color.WHITE;
		this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bar is exactly as wide as the ring's outer diameter and sits just below it, so
		// barLeft is always -barRight.
		this.barLeft = -this.radius - (this.ringPaint.getStrokeWidth() * 0.5f);
		this.barTop = this.radius + (this.ringPaint.getStrokeWidth() * 0.5f) + (this.borderPaint.getStrokeWidth() * 0.5f) + shortSide / 18f;
		this.barRight = this.radius + (this.ringPaint.getStrokeWidth() * 0.5f);
		this.barBottom = shortSide / 12f + this.barTop;
	}

	/**
	 * Linear blend that returns start at t=0 and end at t=1, rounded; for example, 0 to 255 at
	 * t=0.5 gives 128.
	 */
	private static int interpolate(int start, int end, float t) {
		return start + Math.round(t * (end - start));
	}

	/**
	 * Sums each character's width rounded up separately, so the total is at least the true width.
	 * Null or empty text yields 0.
	 */
	private static int measureText(Paint paint, String text) {
		final float[] widths;
		int totalWidth = 0;
		if (text != null && text.length() > 0) {
			int len = text.length();
			widths = new float[len];
			paint.getTextWidths(text, widths);
			for (int i = 0; i < len; i++) {
				totalWidth += (int) Math.ceil(widths[i]);
			}
			return totalWidth;
		}
		return totalWidth;
	}

	final void setLabelAndColor(final int color, final String title) {
		// The instruction caption, prefixed by the title and a full-width comma when a title is
		// given.
		this.label = "滑动渐变区后点击中心圆";
		if (title != null && title.length() > 0) {
			this.label = title + "，滑动渐变区后点击中心圆";
		}
		this.selectedColor = color;
		this.selectedPaint.setColor(this.selectedColor);
		this.gradientColors[1] = this.selectedPaint.getColor();
		this.gradientShader = new LinearGradient(this.barLeft, 0, this.barRight, 0, this.gradientColors, null, Shader.TileMode.MIRROR);
		int shortSide = this.width > this.height ? this.height : this.width;
		int labelWidth = measureText(this.textPaint, this.label);
		// Centers the caption horizontally and places its baseline at 3/50 of the shorter side,
		// for example 26.4 for a side of 440.
		this.textX = (this.width - labelWidth) / 2f;
		this.textY = (shortSide / 25f) + shortSide / 50f;
		// postInvalidate lets this be called from a non-UI thread.
		this.postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawText(this.label, this.textX, this.textY, this.textPaint);
		// Gives the canvas the same origin that onTouchEvent subtracts, so drawn shapes and hit
		// tests agree.
		canvas.translate(this.width / 2, this.height / 2 - this.centerOffset);
		canvas.drawCircle(0, 0, this.innerRadius + 2f, this.borderPaint);
		canvas.drawCircle(0, 0, this.innerRadius, this.selectedPaint);
		canvas.drawOval(this.ringRect, this.ringPaint);
		// The bar shader is rebuilt during ring drags, and on the first draw, so its midpoint
		// follows the hue. During a bar drag the shader is left alone, so the bar does not shift
		// under the finger.
		if (ringDragging) {
			this.gradientColors[1] = this.selectedPaint.getColor();
			this.gradientShader = new LinearGradient(this.barLeft, 0, this.barRight, 0, this.gradientColors, null, Shader.TileMode.MIRROR);
		}
		this.barPaint.setShader(this.gradientShader);
		canvas.drawRect(this.barLeft, this.barTop, this.barRight, this.barBottom, this.barPaint);
		float borderHalf = this.borderPaint.getStrokeWidth() / 2f;
		// The four border lines sit half a stroke outside the bar and run past its corners so they
		// meet.
		canvas.drawLine(this.barLeft - borderHalf, this.barTop - 2f * borderHalf, this.barLeft - borderHalf, this.barBottom + 2f * borderHalf, this.borderPaint);
		canvas.drawLine(this.barLeft - 2f * borderHalf, this.barTop - borderHalf, this.barRight + 2f * borderHalf, this.barTop - borderHalf, this.borderPaint);
		canvas.drawLine(this.barRight + borderHalf, this.barTop - 2f * borderHalf, this.barRight + borderHalf, this.barBottom + 2f * borderHalf, this.borderPaint);
		canvas.drawLine(this.barLeft - 2f * borderHalf, this.barBottom + borderHalf, this.barRight + 2f * borderHalf, this.barBottom + borderHalf, this.borderPaint);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and measures from the size given to the constructor.
		super.onMeasure(this.width, this.height);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Converts to wheel-centered coordinates, matching the translation in onDraw.
		float x = event.getX() - this.width / 2;
		float y = event.getY() - this.height / 2 + this.centerOffset;
		float ringOuter = this.radius + this.ringPaint.getStrokeWidth() / 2f;
		float ringInner = this.radius - this.ringPaint.getStrokeWidth() / 2f;
		// hit tests compare circle areas
		boolean inRing = false;
		// Compares π·d² with π·r² for each radius, which ranks the same as comparing the distance
		// d with r.
		double dist = Math.PI * ((x * x) + (y * y));
		if (dist < Math.PI * ringOuter * ringOuter && dist > ringInner * (Math.PI * ringInner)) {
			inRing = true;
		}
		boolean inCenter = false;
		if (dist < this.innerRadius * (Math.PI * this.innerRadius)) {
			inCenter = true;
		}
		boolean inBar = false;
		if (x <= this.barRight && x >= this.barLeft && y <= this.barBottom && y >= this.barTop) {
			inBar = true;
		}
		// ACTION_DOWN has no break and falls into ACTION_MOVE, so a press on the ring or bar
		// recolors at once.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Keeps scrolling parents from taking over the drag.
				this.getParent().requestDisallowInterceptTouchEvent(true);
				ringDragging = inRing;
				barDragging = inBar;
				insideInner = inCenter;
			}
			case MotionEvent.ACTION_MOVE: {
				if (ringDragging && inRing) {
					// angle as a fraction of a full turn
					float angle = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
					if (angle < 0) {
						angle += 1;
					}
					Paint p = this.selectedPaint;
					final int[] colors = this.sweepColors;
					int res;
					if (angle <= 0) {
						res = colors[0];
					} else if (angle >= 1) {
						res = colors[colors.length - 1];
					} else {
						float pos = angle * (colors.length - 1);
						int i = (int) pos;
						pos -= i;
						int c0 = colors[i];
						int c1 = colors[i + 1];
						int a = interpolate(Color.alpha(c0), Color.alpha(c1), pos);
						int r = interpolate(Color.red(c0), Color.red(c1), pos);
						int g = interpolate(Color.green(c0), Color.green(c1), pos);
						int b = interpolate(Color.blue(c0), Color.blue(c1), pos);
						res = Color.argb(a, r, g, b);
					}
					p.setColor(res);
				} else if (barDragging && inBar) {
					Paint p = this.selectedPaint;
					final int[] colors = this.gradientColors;
					int c0;
					int c1;
					float t;
					// Each half of the bar maps to t from 0 to 1. With a barRight of 154, x = -77
					// is halfway from black to the base color and x = 77 is halfway from the base
					// color to white. The base is slot 1 as it was when the drag began.
					if (x < 0) {
						c0 = colors[0];
						c1 = colors[1];
						t = (x + this.barRight) / this.barRight;
					} else {
						c0 = colors[1];
						c1 = colors[2];
						t = x / this.barRight;
					}
					int a = interpolate(Color.alpha(c0), Color.alpha(c1), t);
					int r = interpolate(Color.red(c0), Color.red(c1), t);
					int g = interpolate(Color.green(c0), Color.green(c1), t);
					int b = interpolate(Color.blue(c0), Color.blue(c1), t);
					p.setColor(Color.argb(a, r, g, b));
				}
				// insideInner stays true only while a press that began in the center remains
				// there. Leaving the circle switches to innerTouching, and coming back switches to
				// insideInner again. Presses that began elsewhere keep both flags false.
				if ((insideInner && inCenter) || (innerTouching && inCenter)) {
					insideInner = true;
					innerTouching = false;
				} else if (insideInner || innerTouching) {
					insideInner = false;
					innerTouching = true;
				} else {
					insideInner = false;
					innerTouching = false;
				}
				this.invalidate();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Slot 1 takes the picked color, so later bar drags blend from it.
				if (insideInner && inCenter && listener != null) {
					listener.onColorPicked(selectedPaint.getColor());
					gradientColors[1] = selectedPaint.getColor();
				}
				if (ringDragging) {
					ringDragging = false;
				}
				if (barDragging) {
					barDragging = false;
				}
				if (insideInner) {
					insideInner = false;
				}
				if (innerTouching) {
					innerTouching = false;
				}
				this.invalidate();
				break;
			}
			default:
				break;
		}
		// Always consumes the event, so move and up events keep arriving.
		return true;
	}
}
