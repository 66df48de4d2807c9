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

/**
 * Feedback form shown as an overlay on the activity content. init must run before show or hide,
 * because both use views that init creates.
 */
public final class FeedbackPanel {

	TextView dimOverlay;
    EditText contactInput, contentInput;
    String packageName;
    String contactText, contentText;
    Handler handler;
    boolean dimShown;
    LinearLayout container;
	private Animation showAnimation;
	Animation dimAnimation;
	private Animation hideAnimation;
	FeedbackSender sender;
	
	/**
	 * The handler is created here, so the panel must be built on a thread with a Looper.
	 * FeedbackSender posts its result codes to it.
	 */
	public FeedbackPanel(){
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
	 * Builds the view tree and adds it to android.R.id.content. A second call would add a second
	 * panel.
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
			// Passing null still makes the view clickable, so taps on the form are consumed
			// instead of reaching the views beneath it.
			container.setOnClickListener(null);
			
			// Full height with weight 1 makes the overlay fill all the space above the form, so
			// any tap there closes the panel.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -1, 1);
			dimOverlay = new TextView(activity);
				dimOverlay.setOnClickListener(new PanelCloseClickListener(this));
				container.addView(dimOverlay, p);
			TextView tab = new TextView(activity);
				tab.setText("问题反馈");
				tab.setGravity(Gravity.CENTER);
				tab.setTextColor(Color.BLACK);
				tab.setTextSize(16);
				tab.getPaint().setFakeBoldText(true);
				tab.setBackgroundColor(0xfff8f8f8);
				tab.setOnClickListener(null);
				// Sizes are dp scaled by 1.5. At density 2 this is 44*1.5*2 = 132 px.
				container.addView(tab, -1, (int) (44*1.5f*dp));
			TextView topLine = new TextView(activity);
				topLine.setBackgroundColor(0xffdddddd);
				container.addView(topLine, -1, 1);
			int pad = (int) (20*1.5f*dp);
			LinearLayout con = new LinearLayout(activity);
			con.setOnClickListener(null);
			con.setBackgroundColor(-1);
			con.setOrientation(LinearLayout.VERTICAL);
			con.setPadding(pad, pad/2, pad, pad/2);
			container.addView(con, -1, -2);
			contactInput = new EditText(activity);
				contactInput.setHintTextColor(0xffaaaaaa);
				contactInput.setHint("联系方式：QQ、微信、邮箱");
				contactInput.setSingleLine();
				contactInput.setTextSize(15);
				contactInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				con.addView(contactInput, -1, (int) (46*dp));
			TextView contentTips = new TextView(activity);
				contentTips.setText("反馈内容：");
				contentTips.setTextSize(14);
				contentTips.setTextColor(0xff888888);
				contentTips.setPadding(pad/5, pad/5, 0, pad/8);
				con.addView(contentTips, -1, -2);
			contentInput = new EditText(activity);
				contentInput.setHintTextColor(0xffaaaaaa);
				contentInput.setHint("遇到的问题、希望的功能、资源分享等都可以，建议写上手机型号");
				contentInput.setTextSize(15);
				contentInput.setGravity(Gravity.LEFT|Gravity.TOP);
				contentInput.setLineSpacing(0, 1.2f);
				contentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				con.addView(contentInput, -1, (int) (80*1.5f*dp));
			// Contact input is capped at 20 characters and content at 100.
			contactInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
			TextView block0 = new TextView(activity);
				con.addView(block0, -1, (int) (10*1.5f*dp));
			
			GradientDrawable csdk1 = new GradientDrawable();
				csdk1.setShape(GradientDrawable.RECTANGLE);
				csdk1.setColor(0xffffffff);
				csdk1.setCornerRadius((int) (23*dp));
				csdk1.setStroke(2, 0xffcccccc);
			GradientDrawable csdk2 = new GradientDrawable();
				csdk2.setShape(GradientDrawable.RECTANGLE);
				csdk2.setColor(0xffeeeeee);
				csdk2.setCornerRadius((int) (23*dp));
				csdk2.setStroke(2, 0xffcccccc);
			// Pressed or focused states use the grey fill. The empty state set matches everything,
			// so it has to be added last.
			StateListDrawable csdk3 = new StateListDrawable();
				csdk3.addState(new int[]{android.R.attr.state_pressed}, csdk2);
				csdk3.addState(new int[]{android.R.attr.state_focused}, csdk2);
				csdk3.addState(new int[]{}, csdk1);
			TextView btn = new TextView(activity);
				btn.setOnClickListener(new FeedbackSubmitClickListener(this));
				btn.setText("发送");
				btn.setGravity(Gravity.CENTER);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(16);
				btn.setBackgroundDrawable(csdk3);
				con.addView(btn, -1, (int) (46*dp));
				
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(container, new ViewGroup.LayoutParams(-1, -1));
		// Stays hidden until show is called.
		container.setVisibility(View.GONE);
	}
	
	/**
	 * Acts only while the panel is visible, so a repeated call does nothing. It clears the dim
	 * background and hides the keyboard using the container's window token.
	 */
	final void hide(){
		if(container.isShown()){
			dimOverlay.setBackgroundColor(0);
			// Started before GONE, so the parent still draws the hide animation.
			container.startAnimation(hideAnimation);
			container.setVisibility(View.GONE);
			InputMethodManager inputmanger = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
