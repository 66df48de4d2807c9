/*
 * Builds a full-screen feedback panel on top of the activity's content view: a vertical container
 * holding a tappable dim overlay that takes the spare height, a title bar, a divider, and a form
 * with two length-limited inputs and a send button. init must run before show or hide, because
 * both use the views and animations it creates. show refills the inputs and animates the container
 * in; hide animates it out and dismisses the soft keyboard. Its package-level fields are shared
 * with the listeners, the sender thread and the handler: the saved input text, the dim flag and
 * the running sender.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FeedbackPanel {

	/**
	 * Top region of the container; a tap on it closes the panel.
	 */
	TextView dimOverlay;
    EditText contactInput, contentInput;
    String packageName;
    /**
     * Trimmed input text saved by the submit listener; show restores it and the sender thread
     * reads it.
     */
    String contactText, contentText;
    Handler handler;
    boolean dimShown;
    LinearLayout container;
	private Animation showAnimation;
	Animation dimAnimation;
	private Animation hideAnimation;
	/**
	 * Non-null while a send is running; submit starts a new sender only when this is null, and the
	 * sender clears it at the end of its run.
	 */
	FeedbackSender sender;
	
	public FeedbackPanel(){
		// Created in the constructor, so the handler binds to the looper of the thread that
		// constructs the panel.
		handler = new FeedbackHandler(this);
	}
	
	/**
	 * Refills the inputs with the trimmed text saved on the last submit. Clearing dimShown lets
	 * the end of the show animation fade in the dim background again.
	 */
	final void show(){
		if(contactText == null) contactText = "";
		if(contentText == null) contentText = "";
		contactInput.setText(contactText);
		contentInput.setText(contentText);
		container.setVisibility(View.VISIBLE);
		container.startAnimation(showAnimation);
		dimShown = false;
	}
	
	/**
	 * Each call creates a new container and adds it to the content view, so it is expected to run
	 * once per panel.
	 */
	final void init(Activity activity){
		packageName = activity.getPackageName();
		dimAnimation = AnimationUtils.loadAnimation(activity, R.anim.a_show2);
		hideAnimation  = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		showAnimation.setAnimationListener(new FeedbackAnimationListener(this));
		
		float dp = activity.getResources().getDisplayMetrics().density;
		container = new LinearLayout(activity);
			container.setOrientation(LinearLayout.VERTICAL);
			// Passing null still makes the view clickable, so taps on the panel are consumed
			// instead of reaching the views beneath it.
			container.setOnClickListener(null);
			
			// Height MATCH_PARENT with weight 1 lets the overlay take whatever height the title,
			// divider and form leave over.
			LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			dimOverlay = new TextView(activity);
				dimOverlay.setOnClickListener(new PanelCloseClickListener(this));
				container.addView(dimOverlay, overlayParams);
			TextView tab = new TextView(activity);
				tab.setText("问题反馈");
				tab.setGravity(Gravity.CENTER);
				tab.setTextColor(Color.BLACK);
				tab.setTextSize(16);
				tab.getPaint().setFakeBoldText(true);
				tab.setBackgroundColor(0xfff8f8f8);
				tab.setOnClickListener(null);
				// The title bar is 66dp tall; at dp=3 that is (int)(44*1.5*3) = 198 px.
				container.addView(tab, LinearLayout.LayoutParams.MATCH_PARENT, (int) (44*1.5f*dp));
			TextView topLine = new TextView(activity);
				topLine.setBackgroundColor(0xffdddddd);
				container.addView(topLine, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// pad is 30dp; at dp=2 it is 60 px, so the form gets 30 px of vertical padding and the
			// tip label gets 12 px and 7 px.
			int pad = (int) (20*1.5f*dp);
			LinearLayout formLayout = new LinearLayout(activity);
			formLayout.setOnClickListener(null);
			formLayout.setBackgroundColor(Color.WHITE);
			formLayout.setOrientation(LinearLayout.VERTICAL);
			formLayout.setPadding(pad, pad/2, pad, pad/2);
			container.addView(formLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contactInput = new EditText(activity);
				contactInput.setHintTextColor(0xffaaaaaa);
				contactInput.setHint("联系方式：QQ、微信、邮箱");
				contactInput.setSingleLine();
				contactInput.setTextSize(15);
				contactInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				formLayout.addView(contactInput, LinearLayout.LayoutParams.MATCH_PARENT, (int) (46*dp));
			TextView contentTips = new TextView(activity);
				contentTips.setText("反馈内容：");
				contentTips.setTextSize(14);
				contentTips.setTextColor(0xff888888);
				contentTips.setPadding(pad/5, pad/5, 0, pad/8);
				formLayout.addView(contentTips, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentInput = new EditText(activity);
				contentInput.setHintTextColor(0xffaaaaaa);
				contentInput.setHint("遇到的问题、希望的功能、资源分享等都可以，建议写上手机型号");
				contentInput.setTextSize(15);
				contentInput.setGravity(Gravity.LEFT|Gravity.TOP);
				contentInput.setLineSpacing(0, 1.2f);
				contentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				formLayout.addView(contentInput, LinearLayout.LayoutParams.MATCH_PARENT, (int) (80*1.5f*dp));
			// setFilters replaces any existing filters, capping the contact at 20 characters and
			// the content at 100.
			contactInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
			TextView spacer = new TextView(activity);
				formLayout.addView(spacer, LinearLayout.LayoutParams.MATCH_PARENT, (int) (10*1.5f*dp));
			
			GradientDrawable normalBackground = new GradientDrawable();
				normalBackground.setShape(GradientDrawable.RECTANGLE);
				normalBackground.setColor(0xffffffff);
				// A radius of 23dp is half the button's 46dp height, so the button's ends come out
				// fully round.
				normalBackground.setCornerRadius((int) (23*dp));
				normalBackground.setStroke(2, 0xffcccccc);
			GradientDrawable pressedBackground = new GradientDrawable();
				pressedBackground.setShape(GradientDrawable.RECTANGLE);
				pressedBackground.setColor(0xffeeeeee);
				pressedBackground.setCornerRadius((int) (23*dp));
				pressedBackground.setStroke(2, 0xffcccccc);
			StateListDrawable buttonBackground = new StateListDrawable();
				// StateListDrawable uses the first state set that matches, so the empty set must
				// stay last as the fallback.
				buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
				buttonBackground.addState(new int[]{android.R.attr.state_focused}, pressedBackground);
				buttonBackground.addState(new int[]{}, normalBackground);
			TextView btn = new TextView(activity);
				btn.setOnClickListener(new FeedbackSubmitClickListener(this));
				btn.setText("发送");
				btn.setGravity(Gravity.CENTER);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(16);
				btn.setBackgroundDrawable(buttonBackground);
				formLayout.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT, (int) (46*dp));
				
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The container is added over the existing layout at full size and stays GONE until show.
		content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.GONE);
	}
	
	final void hide(){
		// isShown is false when the container or any ancestor is not visible, so calling hide on a
		// hidden panel does nothing.
		if(container.isShown()){
			dimOverlay.setBackgroundColor(Color.TRANSPARENT);
			// Started before GONE, so the parent still draws the hide animation.
			container.startAnimation(hideAnimation);
			container.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			inputManager.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
