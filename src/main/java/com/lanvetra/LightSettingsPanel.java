/*
 * Builds, in code, a full-screen settings panel with four numeric fields (bright time, dark time,
 * blink count, pause) and a confirm button, and adds it hidden over the activity's content view.
 * init must run before show or hide, since both use the views and animations it creates. show
 * fills the fields and plays the show animation; when that ends, PanelAnimationListener dims the
 * empty area above the form. Tapping that area hides the panel. Confirming valid values passes
 * them to OnLightValuesListener through PanelConfirmClickListener and then hides the panel.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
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

public final class LightSettingsPanel {
	EditText brightEdit;
	EditText darkEdit;
	EditText blinkCountEdit;
	EditText pauseEdit;
	Animation fadeInAnimation;
	OnLightValuesListener listener;
	LinearLayout panel;
	TextView overlay;
	/**
	 * Cleared by show and set when the show animation ends, so the overlay is dimmed once per
	 * show.
	 */
	boolean overlayDimmed;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	final void hide(){
		// Returns early when the panel is not on screen, so repeated taps do not replay the hide
		// animation.
		if(!panel.isShown()) return;
		panel.setVisibility(View.GONE);
		// Clears the dim; it is added back only after the next show animation ends.
		overlay.setBackgroundColor(0);
		panel.startAnimation(hideAnimation);//执行隐藏动画
		// Closes any soft keyboard that one of the fields opened.
		InputMethodManager imm = (InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(panel.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Each int is turned into text with "" + value, so the fields show plain decimal digits.
	 */
	final void show(int brightTime, int darkTime, int blinkCount, int pause){
		brightEdit.setText("" + brightTime);
		darkEdit.setText("" + darkTime);
		blinkCountEdit.setText("" + blinkCount);
		pauseEdit.setText("" + pause);
		panel.setVisibility(View.VISIBLE);//设置可见
		panel.startAnimation(showAnimation);//执行显示动画
		overlayDimmed = false;
	}
	final void init(Activity activity, String title, OnLightValuesListener listener){
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.a_show2);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.a_hide);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.a_show);
		// Only the show animation gets a listener, which drives the overlay dimming.
		showAnimation.setAnimationListener(new PanelAnimationListener(this));
		this.listener = listener;
		float density = activity.getResources().getDisplayMetrics().density;
		panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);//垂直方向布局摆放
		// Setting even a null listener makes the panel clickable, so taps on it do not fall
		// through to the views beneath.
		panel.setOnClickListener(null);//设置为可点击触摸的物体
		// Weight 1 lets the overlay take the height left over after the title and the form.
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		overlay = new TextView(activity);
		overlay.setOnClickListener(new PanelHideClickListener(this));//设置可点击触摸的物体,关闭设置面板
		panel.addView(overlay,overlayParams);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);//功能表标题居中显示
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);  //设置粗体
		titleView.setBackgroundColor(0xfff8f8f8);
		// With density 2, the title is 132 px high.
		panel.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 66));
		TextView divider = new TextView(activity);
		divider.setBackgroundColor(0xffdddddd);
		panel.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The other spacings derive from this with integer division; at density 2, padding 60
		// gives 30 for padding / 2, 6 for padding / 10, 7 for padding / 8 and 12 for padding / 5.
		int padding = (int)(density * 30);
		LinearLayout contentLayout = new LinearLayout(activity);
		contentLayout.setOnClickListener(null);
		contentLayout.setBackgroundColor(0xffffffff);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(padding, padding / 2, padding, padding / 2);
		panel.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView hint1 = new TextView(activity);
		hint1.setText("单次亮的时间（不小于100）");
		hint1.setTextSize(14);
		hint1.setTextColor(0xff888888);
		hint1.setPadding(padding / 10, 0, 0, (padding / 8));
		contentLayout.addView(hint1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		brightEdit = new EditText(activity);
		// Hints show MainSettingsPanel.defaultTimes entries 0 to 3, in the same order as the
		// fields.
		brightEdit.setHint("默认：" + MainSettingsPanel.defaultTimes[0]);
		brightEdit.setSingleLine();
		brightEdit.setTextSize(15);
		// NEXT moves focus to the following field; the last field uses DONE instead.
		brightEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		contentLayout.addView(brightEdit, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 46));
		TextView hint2 = new TextView(activity);
		hint2.setText("单次暗的时间（不小于100）");
		hint2.setTextSize(14);
		hint2.setTextColor(0xff888888);
		hint2.setPadding(padding / 10, padding / 5, 0, (padding / 8));
		contentLayout.addView(hint2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		darkEdit = new EditText(activity);
		darkEdit.setHint("默认：" + MainSettingsPanel.defaultTimes[1]);
		darkEdit.setSingleLine();
		darkEdit.setTextSize(15);
		darkEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		contentLayout.addView(darkEdit, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 46));
		TextView hint3 = new TextView(activity);
		hint3.setText("单次闪的次数（2、3最佳）");
		hint3.setTextSize(14);
		hint3.setTextColor(0xff888888);
		hint3.setPadding(padding / 10, padding / 5, 0, (padding / 8));
		contentLayout.addView(hint3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		blinkCountEdit = new EditText(activity);
		blinkCountEdit.setHint("默认：" + MainSettingsPanel.defaultTimes[2]);
		blinkCountEdit.setSingleLine();
		blinkCountEdit.setTextSize(15);
		blinkCountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		contentLayout.addView(blinkCountEdit, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 46));
		TextView hint4 = new TextView(activity);
		hint4.setText("单次闪的停歇时间（不小于1000）");
		hint4.setTextSize(14);
		hint4.setTextColor(0xff888888);
		hint4.setPadding(padding / 10, padding / 5, 0, (padding / 8));
		contentLayout.addView(hint4, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pauseEdit = new EditText(activity);
		pauseEdit.setHint("默认：" + MainSettingsPanel.defaultTimes[3]);
		pauseEdit.setSingleLine();
		pauseEdit.setTextSize(15);
		pauseEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		contentLayout.addView(pauseEdit, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 46));
		// The length caps combine with the confirm checks: bright and dark times 100 to 999, blink
		// count 1 to 9, pause 1000 to 9999.
		brightEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		darkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		blinkCountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
		pauseEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		// This number class has no signed or decimal flag, so the fields take digits only.
		brightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		darkEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		blinkCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		pauseEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// An empty 15 dp spacer sits between the last field and the button.
		TextView padBottom = new TextView(activity);
		contentLayout.addView(padBottom, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 15));
		GradientDrawable normalBg = new GradientDrawable();
		normalBg.setShape(GradientDrawable.RECTANGLE);
		normalBg.setColor(0xffffffff);
		// A 23 dp radius on a 46 dp button gives fully rounded ends.
		normalBg.setCornerRadius((int)(density * 23));
		normalBg.setStroke(2, 0xffcccccc);
		GradientDrawable pressedBg = new GradientDrawable();
		pressedBg.setShape(GradientDrawable.RECTANGLE);
		pressedBg.setColor(0xffeeeeee);
		pressedBg.setCornerRadius((int)(density * 23));
		pressedBg.setStroke(2, 0xffcccccc);
		StateListDrawable stateDrawable = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so the empty default set must come
		// last.
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, pressedBg);
		stateDrawable.addState(new int[] { }, normalBg);
		TextView confirmBtn = new TextView(activity);
		confirmBtn.setOnClickListener(new PanelConfirmClickListener(this));
		confirmBtn.setText("确定");
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn.setTextColor(Color.BLACK);
		confirmBtn.setTextSize(16);
		confirmBtn.setBackgroundDrawable(stateDrawable);
		contentLayout.addView(confirmBtn, LinearLayout.LayoutParams.MATCH_PARENT, (int)(density * 46));
		// The panel is added last to the content frame, so it is drawn above the activity's own
		// views.
		ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);
		contentView.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The panel starts hidden until show is called.
		panel.setVisibility(View.GONE);
	}

}
