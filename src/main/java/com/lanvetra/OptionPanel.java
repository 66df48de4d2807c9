/*
 * Option sheet built once into the activity's content view, then shown and hidden. createView
 * builds a container with a stretching overlay, a title and six reusable rows, and hides it; it
 * must run before show or hide. show fills the rows, marks the checked one and animates the panel
 * in. Clicks go through OptionClickListener, which reports the show call's selected id and the row
 * index to OptionSelectionListener.
 */
package com.lanvetra;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class OptionPanel {
	LinearLayout container;
	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * The six rows in order; each row's position here equals its tag.
	 */
	List itemViews;
	TextView titleView;
	OptionSelectionListener listener;
	/**
	 * Caller-chosen id passed back as itemType, for example 0 for text size and 1 for shape in
	 * SettingsClickListener.
	 */
	int selected;
	Animation overlayShowAnim;
	TextView overlay;
	/**
	 * Lets OptionShowListener dim the overlay only once per show; show resets it.
	 */
	boolean animationDone;
	OptionClickListener clickListener;

	public OptionPanel() {
		this.itemViews = new ArrayList();
		this.clickListener = new OptionClickListener(this, (byte) 0);
	}

	final void createView(Activity activity, OptionSelectionListener listener) {
		this.overlayShowAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show2);
		this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		// Dims the overlay after the slide-in finishes.
		this.showAnim.setAnimationListener(new OptionShowListener(this));
		this.listener = listener;
		// Both drawables are shared by every row's state list; pressed and focused rows turn light
		// gray.
		GradientDrawable normalDrawable = new GradientDrawable();
		// Rows are white, and light gray while pressed or focused.
		normalDrawable.setShape(GradientDrawable.RECTANGLE);
		normalDrawable.setColor(Color.WHITE);
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedDrawable.setColor(0xffeeeeee);
		float density = activity.getResources().getDisplayMetrics().density;
		this.container = new LinearLayout(activity);
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setOnClickListener(this.clickListener);
		// Tag -1 marks a click outside any row, which hides the panel.
		this.container.setTag(-1);
		// Weight 1 with full height makes the overlay take all the space above the title and rows,
		// pushing them to the bottom.
		LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(-1, -1, 1);
		this.overlay = new TextView(activity);
		this.container.addView(this.overlay, weightParams);
		this.titleView = new TextView(activity);
		this.titleView.setGravity(Gravity.CENTER);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTextSize(16);
		this.titleView.getPaint().setFakeBoldText(true);
		this.titleView.setBackgroundColor(0xfff8f8f8);
		// Registering even a null listener makes the title clickable, so taps on it are consumed
		// instead of closing the panel.
		this.titleView.setOnClickListener(null);
		this.container.addView(this.titleView, -1, (int) (66 * density));
		// Exactly six rows exist, so at most six items can appear; each row is preceded by a
		// one-pixel separator.
		for (int i = 0; i < 6; i++) {
			TextView separator = new TextView(activity);
			separator.setBackgroundColor(0xffdddddd);
			this.container.addView(separator, -1, 1);
			StateListDrawable stateDrawable = new StateListDrawable();
			stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
			stateDrawable.addState(new int[0], normalDrawable);
			TextView itemView = new TextView(activity);
			itemView.setGravity(Gravity.CENTER_VERTICAL);
			itemView.setPadding((int) (20 * density), 0, 0, 0);
			itemView.setTextSize(15);
			itemView.setBackgroundDrawable(stateDrawable);
			// The tag is the index reported on click.
			itemView.setTag(i);
			itemView.setOnClickListener(this.clickListener);
			this.container.addView(itemView, -1, (int) (55 * density));
			this.itemViews.add(itemView);
		}
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this.container, new ViewGroup.LayoutParams(-1, -1));
		this.container.setVisibility(View.GONE);
	}

	/**
	 * For example, items {"A", "删除"} with checked 0 show "A      √" in bold and the second row in
	 * red, and rows 2 to 5 are hidden. A checked value outside the items marks no row.
	 */
	final void show(int selected, String title, String[] items, int checked) {
		this.container.setVisibility(View.VISIBLE);
		this.container.startAnimation(this.showAnim);
		// Cleared so the end of this show animation dims the overlay again.
		this.animationDone = false;
		this.selected = selected;
		this.titleView.setText(title);
		for (int i = 0; i < this.itemViews.size(); i++) {
			TextView itemView = (TextView) this.itemViews.get(i);
			if (i <= items.length - 1) {
				itemView.setTextColor(0xff555555);
				itemView.setText(items[i]);
				itemView.getPaint().setFakeBoldText(false);
				// The check mark takes precedence over the red color used for rows containing "删除"
				// or "退出".
				if (i == checked) {
					itemView.setText(items[i] + "      √");
					itemView.getPaint().setFakeBoldText(true);
				} else if (items[i].contains("删除") || items[i].contains("退出")) {
					itemView.setTextColor(0xffff3300);
				}
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Acts only when the panel is on screen. With animate false it vanishes at once; otherwise the
	 * overlay is cleared first so the dim does not play in the hide animation.
	 */
	final void hide(boolean animate) {
		if (this.container.isShown()) {
			this.container.setVisibility(View.GONE);
			if (animate) {
				this.overlay.setBackgroundColor(Color.TRANSPARENT);
				this.container.startAnimation(this.hideAnim);
			}
		}
	}
}
