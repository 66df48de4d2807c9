/*
 * Builds a colour-picker overlay once with createView, then shows and hides it over the activity's
 * content view. show seeds the wheel and starts the show animation, and the animation's listener
 * dims the backdrop when it ends. A tap on the container, or a colour picked through
 * ColorWheelCallback, leads to hide. createView must run before show or hide, because both use the
 * container and wheel it creates.
 */
package com.lanvetra;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen overlay with a square color wheel under a dimmed backdrop. It closes when the
 * backdrop is tapped or a color is picked.
 */
public final class ColorPanel {
	LinearLayout container;
	private Animation showAnim;
	private Animation hideAnim;
	SelectionListener listener;
	/**
	 * Handed back unchanged with the picked colour, so one listener can tell which setting the
	 * panel was opened for.
	 */
	int selectedValue;
	boolean animationDone;
	Animation backdropShowAnim;
	TextView backdropView;
	ColorWheelView colorWheel;

	final void createView(Activity activity, SelectionListener listener) {
		this.backdropShowAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show2);
		this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		this.showAnim.setAnimationListener(new ColorPanelShowListener(this));
		this.listener = listener;
		this.container = new LinearLayout(activity);
		// Orientation 1 is vertical, so the backdrop stacks above the wheel.
		this.container.setOrientation(1);
		this.container.setOnClickListener(new ColorPanelHideListener(this));
		// The backdrop takes all height left above the wheel.
		LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(-1, -1, 1);
		this.backdropView = new TextView(activity);
		this.container.addView(backdropView, weightParams);
		// The screen width in pixels serves as both sides of the wheel; for example, 1080 gives a
		// 1080 by 1080 wheel.
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		this.colorWheel = new ColorWheelView(activity, screenWidth, screenWidth, new ColorWheelCallback(this));
		// The wheel is square and as wide as the screen.
		this.container.addView(colorWheel, screenWidth, screenWidth);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this.container, new ViewGroup.LayoutParams(-1, -1));
		// The panel starts hidden; only show makes it visible.
		this.container.setVisibility(View.GONE);
	}

	/**
	 * colorIndex seeds the wheel color. selectedValue is passed back to the listener with the
	 * picked color.
	 */
	final void show(final int colorIndex, final int selectedValue, final String title) {
		this.colorWheel.setLabelAndColor(colorIndex, title);
		this.selectedValue = selectedValue;
		this.container.setVisibility(View.VISIBLE);
		this.container.startAnimation(this.showAnim);
		// Cleared so the show listener dims the backdrop once after this animation.
		this.animationDone = false;
	}

	final void hide() {
		// The isShown check keeps a repeated hide from replaying the hide animation.
		if (this.container.isShown()) {
			this.container.setVisibility(View.GONE);
			this.backdropView.setBackgroundColor(0);
			this.container.startAnimation(this.hideAnim);
		}
	}
}
