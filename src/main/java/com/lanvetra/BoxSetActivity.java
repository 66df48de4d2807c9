/*
 * Settings screen for the large floating call box. onCreate loads the stored options from the
 * default shared preferences and binds every option row to one click listener. It sizes a preview
 * to match the floating box and fills each row label from the fields. Each update method redraws
 * one row from its field, and saveSettings writes all fields back. The Back key closes an open
 * color panel first, then an open option panel, and only then the screen.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoxSetActivity extends BaseActivity
{
	/**
	 * Row labels are indexed by the stored value: positionNames by textPos, alphaNames by bgAlpha
	 * and textSizeNames by textSize, so each stored value must stay inside its array's range.
	 */
	static final String[] positionNames = {"靠左", "居中", "靠右"};
	static final String[] alphaNames = {"不透明", "80%", "60%", "40%", "20%", "全透明"};
	static final String[] textSizeNames = {"更小", "较小", "正常", "较大", "更大"};

	// 0:不透 1:80% 2:60% 3:40% 4:20% 5:全透
	int bgAlpha;		// 0-5
	// 0-4
	int textSize;
	// 0:靠左 1:居中 2:靠右
	int textPos;
	int bgColor;
	boolean showYidong;
	/**
	 * Which sample the preview shows: 0 is location only, 1 adds a mark count and a company, and 2
	 * adds a company only.
	 */
	int previewMode;

	OptionPanel optionPanel = new OptionPanel();
	ColorPanel colorPanel = new ColorPanel();

	// 传入负数时切换到下一种预览样式
	final void setPreviewMode(int curMode)
	{
		if(curMode >= 0)
			previewMode = curMode;
		else
			previewMode ++;

		// Wraps so a negative argument cycles 0, 1, 2, 0; an explicit value above 2 also falls
		// back to 0.
		if(previewMode > 2)
			previewMode = 0;

		if(previewMode == 0)
			LocationTextStyler.applyDetailStyle(boxPreview, "广东.广州 移动", null, null);
		else if(previewMode == 1)
			LocationTextStyler.applyDetailStyle(boxPreview, "广东.广州 移动", "已有1234人标记为 理财保险", "广发信用卡");
		else
			LocationTextStyler.applyDetailStyle(boxPreview, "广东.广州 移动", null, "广州金贵日用品公司");
	}

	final void saveSettings()
	{
		// commit writes synchronously, so the values are stored when this returns; the keys match
		// the ones read in onCreate.
		SharedPreferences.Editor editor	= prefs.edit();

		editor.putBoolean("showYidong", showYidong);
		editor.putInt("boxTextSize", textSize);
		editor.putInt("boxTextPos", textPos);
		editor.putInt("boxBgColor", bgColor);
		editor.putInt("boxBgAlpha", bgAlpha);

		editor.commit();
	}

	SharedPreferences prefs;
	ExTextView boxPreview;

	LinearLayout yidongItem;
		TextView yidongCheck;

	LinearLayout deleteItem;

	LinearLayout textSizeItem;
		TextView textSizeText;

	LinearLayout posItem;
		TextView posText;

	LinearLayout bgColorItem;
		TextView bgColorView;

	LinearLayout bgAlphaItem;
		TextView bgAlphaText;

	BoxSetMenuClickListener itemClickListener = new BoxSetMenuClickListener(this);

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
		textSizeText.setText(textSizeNames[textSize]);
	}

	final void updatePosText()
	{
		posText.setText(positionNames[textPos]);
	}

	final void updateBgColorView()
	{
		// The row's background must be a GradientDrawable; its shape is kept and only the fill
		// changes to bgColor.
		GradientDrawable color1 = (GradientDrawable)bgColorView.getBackground();
		color1.setColor(bgColor);
	}

	final void updateAlphaText()
	{
		bgAlphaText.setText(alphaNames[bgAlpha]);
	}

	final void openImageFix()
	{
		// The crop size is the preview's current pixel size, so the cropped image fits the box;
		// before layout both values are 0.
		int width = boxPreview.getWidth();
		int height = boxPreview.getHeight();

		Intent intent = new Intent(this, ImageFixActivity.class);
		intent.putExtra("saveFileName", "user_bg");
		intent.putExtra("cutImageWidth", width);
		intent.putExtra("cutImageHeight", height);
		// Request code 0; onActivityResult looks only at the result code.
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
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
					// Back closes the topmost panel first, so one press never leaves the screen
					// while a panel is open.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK reloads the preview bitmap; any other result leaves the preview
		// unchanged.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
				boxPreview.initBitmap();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_set);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Defaults when nothing is saved: yidong off, text size 2, centered, color 0xff9900ff and
		// alpha index 2.
		showYidong = prefs.getBoolean("showYidong", false);
		textSize = prefs.getInt("boxTextSize", 2);
		textPos = prefs.getInt("boxTextPos", 1);
		bgColor = prefs.getInt("boxBgColor", 0xff9900ff);
		bgAlpha = prefs.getInt("boxBgAlpha", 2);

		initTopBar();

		TextView text = (TextView)findViewById(R.id.top_text);
		text.setText("悬浮窗设置");

		((ImageView)findViewById(R.id.btnBack)).setOnClickListener(new CloseClickListener(this));

		// 选项栏
		yidongItem = (LinearLayout)findViewById(R.id.set_item0);
			yidongCheck = (TextView)yidongItem.findViewById(R.id.set_content);

		deleteItem = (LinearLayout)findViewById(R.id.set_item1);

		textSizeItem = (LinearLayout)findViewById(R.id.set_item2);
			textSizeText = (TextView)textSizeItem.findViewById(R.id.set_content);

		posItem = (LinearLayout)findViewById(R.id.set_item3);
			posText = (TextView)posItem.findViewById(R.id.set_content);

		bgColorItem = (LinearLayout)findViewById(R.id.set_item4);
			bgColorView = (TextView)bgColorItem.findViewById(R.id.set_content);

		bgAlphaItem = (LinearLayout)findViewById(R.id.set_item5);
			bgAlphaText = (TextView)bgAlphaItem.findViewById(R.id.set_content);

		yidongItem.setOnClickListener(itemClickListener);
		deleteItem.setOnClickListener(itemClickListener);
		textSizeItem.setOnClickListener(itemClickListener);
		posItem.setOnClickListener(itemClickListener);
		bgColorItem.setOnClickListener(itemClickListener);
		bgAlphaItem.setOnClickListener(itemClickListener);

		TextView btn = (TextView)deleteItem.findViewById(R.id.delete_btn);
		btn.setOnClickListener(itemClickListener);

		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		// The preview height is 15% of the longer screen side, the same rule CallService uses for
		// the big box; on a 1080x1920 screen that is 288 px.
		int size = w > h ? w : h;

		boxPreview = (ExTextView)findViewById(R.id.box_preview);		
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)boxPreview.getLayoutParams();

		para.width = LinearLayout.LayoutParams.MATCH_PARENT;
		para.height = (int)(size * 0.15f);

		boxPreview.setLayoutParams(para);
		boxPreview.initBitmap();

		// The preview text is set after initBitmap, starting with mode 0.
		setPreviewMode(0);
		boxPreview.setOnClickListener(itemClickListener);

		optionPanel.createView(this, new BoxSetChangeListener(this));
		colorPanel.createView(this, new BoxSetColorListener(this));

		// Each row is drawn once here from the loaded fields.
		updateYidongCheck();
		updateTextSizeText();

		updatePosText();
		updateBgColorView();
		updateAlphaText();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases the preview bitmap loaded in onCreate or reloaded after a crop.
		boxPreview.freeBitmap();
	}
}
