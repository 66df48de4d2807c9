/*
 * Builds a full-screen overlay in code and attaches it, hidden, to the activity's content view.
 * show fills in the three texts and animates the overlay in; hide only makes it gone again.
 * createView must run before show, hide or any click, since it creates every view and stores the
 * listener. Clicks are routed by tag: onClick casts the clicked view's tag to Integer and passes
 * it to the listener unchanged.
 */
package com.lanvetra;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice laid over the activity: a title, a text and one button under a dimmed backdrop. The button
 * reports choice 0, a tap on the backdrop choice 1; the listener decides whether to hide.
 */
public final class NoticeDialog implements View.OnClickListener {
	LinearLayout container;
	TextView titleView;
	TextView textView;
	TextView button;
	ConfirmListener listener;
	private Animation showAnim;

	final void createView(Activity activity, ConfirmListener listener) {
		this.listener = listener;
		this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		float density = activity.getResources().getDisplayMetrics().density;
		this.container = new LinearLayout(activity);
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setBackgroundColor(0x88000000);
		// Tag 1 marks the backdrop.
		this.container.setTag(1);
		this.container.setOnClickListener(this);
		// An empty, weighted filler takes all the space above the title and box, pushing them to
		// the bottom; taps on it fall through to the backdrop.
		this.container.addView(new TextView(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		this.titleView = new TextView(activity);
		this.titleView.setGravity(Gravity.CENTER);
		this.titleView.setTextColor(0xff000000);
		this.titleView.setTextSize(16);
		this.titleView.getPaint().setFakeBoldText(true);
		this.titleView.setBackgroundColor(0xfff8f8f8);
		// Setting a null listener still makes the view clickable, so taps on the title and box are
		// consumed instead of reaching the backdrop.
		this.titleView.setOnClickListener(null);
		// Sizes are in dp scaled by density: at density 2 the title is 132 px tall and the box
		// padding is 50 px.
		this.container.addView(this.titleView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (66 * density));
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		box.setOnClickListener(null);
		int pad = (int) (25 * density);
		box.setPadding(pad, pad, pad, pad);
		this.container.addView(box, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.textView = new TextView(activity);
		this.textView.setTextSize(14);
		this.textView.setTextColor(0xff555555);
		this.textView.setLineSpacing(0, 1.5f);
		this.textView.setPadding(0, 0, 0, pad);
		box.addView(this.textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(0xffffffff);
		// A 23 dp radius on a 46 dp tall button rounds its ends fully; the 2 px stroke is not
		// scaled by density.
		buttonBackground.setCornerRadius((int) (23 * density));
		buttonBackground.setStroke(2, 0xffcccccc);
		this.button = new TextView(activity);
		this.button.setGravity(Gravity.CENTER);
		this.button.setTextColor(0xff333333);
		this.button.setTextSize(14);
		this.button.setBackgroundDrawable(buttonBackground);
		this.button.setTag(0);
		this.button.setOnClickListener(this);
		box.addView(this.button, LinearLayout.LayoutParams.MATCH_PARENT, (int) (46 * density));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Attached hidden; only show makes it visible.
		this.container.setVisibility(View.GONE);
	}

	final void show(String title, String text, String buttonText) {
		this.titleView.setText(title);
		this.textView.setText(text);
		this.button.setText(buttonText);
		this.container.setVisibility(View.VISIBLE);
		// The animation restarts on every show, even when the notice is already visible.
		this.container.startAnimation(this.showAnim);
	}

	final void hide() {
		this.container.setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View view) {
		this.listener.onConfirm((Integer) view.getTag());
	}
}
