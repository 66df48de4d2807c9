/*
 * Settings screen for the compact floating call box. onCreate reads shape, color, transparency,
 * yidong and text size from the default shared preferences, binds five rows to one
 * SettingsClickListener, shows a compact-style preview and draws every row from the fields. Each
 * update method redraws one row, and saveSettings writes all fields back. The Back key closes an
 * open color panel, then an open option panel, before finishing.
 */
package com.lanvetra;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoxSetActivity2 extends BaseActivity
{
	/**
	 * Indexed by blockShape and textSizeIndex; a stored value outside 0-2 or 0-4 would make the
	 * matching row update throw.
	 */
	static final String[] shapeNames = {"半圆形", "圆角矩形", "直角矩形"};
	static final String[] textSizeNames = {"更小", "较小", "正常", "较大", "更大"};

	int blockShape;
	int blockColor;
	boolean blockTrans;
	boolean showYidong;
	int textSizeIndex;

	OptionPanel optionPanel = new OptionPanel();
	ColorPanel colorPanel = new ColorPanel();

	final void saveSettings()
	{
		SharedPreferences.Editor editor	= prefs.edit();

		// showYidong uses the same key as BoxSetActivity, so both screens read and write one
		// shared setting.
		editor.putBoolean("showYidong", showYidong);
		editor.putInt("blockColor", blockColor);
		editor.putInt("blockShape", blockShape);
		editor.putBoolean("blockTrans", blockTrans);
		editor.putInt("textSizeIndex", textSizeIndex);

		editor.commit();
	}

	SharedPreferences prefs;
	ExTextView boxPreview;

	LinearLayout yidongItem;
	TextView yidongCheck;

	LinearLayout textSizeItem;
		TextView textSizeText;

	LinearLayout colorItem;
		TextView colorView;

	LinearLayout transItem;
		TextView transCheck;

	LinearLayout shapeItem;
		TextView shapeText;

	SettingsClickListener itemClickListener = new SettingsClickListener(this);

	final void updateYidongCheck()
	{
		if(showYidong)
		{
			yidongCheck.setBackgroundResource(R.drawable.checkbox_checked);
			yidongCheck.setText("√");
		}
		else
		{
			yidongCheck.setBackgroundResource(R.drawable.checkbox_uncheck);
			yidongCheck.setText("");
		}
	}

	final void updateTextSizeText()
	{
		textSizeText.setText(textSizeNames[textSizeIndex]);
	}

	final void updateColorView()
	{
		// The color row's background must be a GradientDrawable; only its fill color changes.
		GradientDrawable color1 = (GradientDrawable)colorView.getBackground();
		color1.setColor(blockColor);
	}

	final void updateTransCheck()
	{
		// Same check-box drawing as updateYidongCheck, driven by blockTrans.
		if(blockTrans)
		{
			transCheck.setBackgroundResource(R.drawable.checkbox_checked);
			transCheck.setText("√");
		}
		else
		{
			transCheck.setBackgroundResource(R.drawable.checkbox_uncheck);
			transCheck.setText("");
		}
	}

	final void updateShapeText()
	{
		shapeText.setText(shapeNames[blockShape]);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = true;

		// Events other than ACTION_DOWN go to super, so a released key still reaches the views.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK:
					// Closes the topmost panel first, so Back finishes the activity only when
					// neither panel is showing.
					if(colorPanel.container.isShown())
						colorPanel.hide();
					else if(optionPanel.container.isShown())
						optionPanel.hide(true);
					else
						finish();
					break;

				default:
					handled = super.dispatchKeyEvent(event);
			}
		}
		else
			handled = super.dispatchKeyEvent(event);

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_set_2);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Defaults: shape 0, not transparent, color 0xff00dc8a and text size index 2.
		showYidong = prefs.getBoolean("showYidong", false);
		blockShape = prefs.getInt("blockShape", 0);
		blockTrans = prefs.getBoolean("blockTrans", false);
		blockColor = prefs.getInt("blockColor", 0xff00dc8a);
		textSizeIndex = prefs.getInt("textSizeIndex", 2);

		initTopBar();

		TextView text = (TextView)findViewById(R.id.top_text);
		text.setText("悬浮窗设置");

		((ImageView)findViewById(R.id.btnBack)).setOnClickListener(new BoxSet2CloseClickListener(this));

		// 选项栏
		yidongItem = (LinearLayout)findViewById(R.id.set_item0);
			yidongCheck = (TextView)yidongItem.findViewById(R.id.set_content);

		textSizeItem = (LinearLayout)findViewById(R.id.set_item1);
			textSizeText = (TextView)textSizeItem.findViewById(R.id.set_content);

		colorItem = (LinearLayout)findViewById(R.id.set_item2);
			colorView = (TextView)colorItem.findViewById(R.id.set_content);

		transItem = (LinearLayout)findViewById(R.id.set_item3);
			transCheck = (TextView)transItem.findViewById(R.id.set_content);

		shapeItem = (LinearLayout)findViewById(R.id.set_item4);
			shapeText = (TextView)shapeItem.findViewById(R.id.set_content);

		yidongItem.setOnClickListener(itemClickListener);
		textSizeItem.setOnClickListener(itemClickListener);
		colorItem.setOnClickListener(itemClickListener);
		transItem.setOnClickListener(itemClickListener);
		shapeItem.setOnClickListener(itemClickListener);

		// Unlike BoxSetActivity, the height of 15% of the longer side is set on the preview
		// background rather than on the preview view; for example, 720x1280 gives 192 px.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		int size = w > h ? w : h;

		LinearLayout previewBg = (LinearLayout)findViewById(R.id.preview_bg);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)previewBg.getLayoutParams();

		para.width = LinearLayout.LayoutParams.MATCH_PARENT;
		para.height = (int)(size * 0.15f);

		previewBg.setLayoutParams(para);

		boxPreview = (ExTextView)findViewById(R.id.box_preview);		
		// The preview always uses the compact style with a fixed sample location, and no bitmap is
		// set up for it here.
		LocationTextStyler.applyCompactStyle(boxPreview, "广东.广州 移动");

		// The panels are created after the rows are bound; each one gets a listener that holds
		// this activity.
		optionPanel.createView(this, new BoxSet2ChangeListener(this));
		colorPanel.createView(this, new BoxSet2ColorListener(this));

		// Draws each of the five rows once from the loaded fields.
		updateYidongCheck();
		updateTextSizeText();

		updateColorView();
		updateTransCheck();
		updateShapeText();
	}
}
