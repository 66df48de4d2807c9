/*
 * onCreate reads the target file name and box size from the intent, then opens the system image
 * picker. onActivityResult decodes the picked image and adds an ImageFixView, or finishes with
 * RESULT_CANCELED when nothing could be decoded. ImageClickListener and ImageTouchListener drive
 * the view and the slider. startTask runs the level or save work on one ImageTaskThread at a time,
 * and handler is an ImageFixHandler bound to this activity.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Makes the big box's background: the user picks an image, sees it cut to the box's size, zooms it
 * or darkens it with the slider, and saves it as AppUtils.backgroundDir + saveFileName.
 */
public class ImageFixActivity extends Activity {
	String saveFileName;
	int imageWidth, imageHeight;
	Bitmap sourceBitmap;
	ImageFixView fixView;
	ImageTaskThread taskThread;
	Handler handler = new ImageFixHandler(this);
	TextView infoText, topButton;
	View slider;
	float density;
	// Slider position, 0 to 1
	float scale;
	// Pixels the slider can travel
	int sliderRange;
	// true: the slider zooms; false: it sets the darkening level
	boolean fullScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_fix);

		saveFileName = getIntent().getStringExtra("saveFileName");
		// The box size the saved image is cut to; ImageFixView keeps this aspect ratio.
		imageWidth = getIntent().getIntExtra("cutImageWidth", 0);
		imageHeight = getIntent().getIntExtra("cutImageHeight", 0);
		density = getResources().getDisplayMetrics().density;
		// The track leaves 66dp on each side, and the slider is 40dp wide.
		sliderRange = getResources().getDisplayMetrics().widthPixels - (int) (172 * density);

		ImageClickListener clickListener = new ImageClickListener(this);
		findViewById(R.id.image_back).setOnClickListener(clickListener);
		infoText = (TextView) findViewById(R.id.image_info);
		infoText.setOnClickListener(clickListener);
		topButton = (TextView) findViewById(R.id.image_top_btn);
		topButton.setOnClickListener(clickListener);
		findViewById(R.id.image_sure).setOnClickListener(clickListener);
		slider = findViewById(R.id.image_slider);
		slider.setOnTouchListener(new ImageTouchListener(this));

		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream input = getContentResolver().openInputStream(data.getData());
				sourceBitmap = BitmapFactory.decodeStream(input);
				input.close();
			} catch (Exception e) {
			}
		}
		// A cancelled pick, a failed read and an undecodable image all leave sourceBitmap null and
		// end the activity as cancelled, so fixView is only ever created with a source image.
		if (sourceBitmap == null) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		fixView = new ImageFixView(this);
		((FrameLayout) findViewById(R.id.image_frame)).addView(fixView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		updateTopButtonText();
	}

	/**
	 * The button names the mode the slider is in, and the slider moves to that mode's value.
	 */
	final void updateTopButtonText() {
		fullScale = fixView.zoomMode;
		topButton.setText(fullScale ? "缩放" : "调暗");
		// Maps both ranges onto 0 to 1. Zoom 1 to 3 uses (zoom - 1) / 2, so zoom 2 gives 0.5;
		// level 0 to 50 uses level / 50, so level 25 also gives 0.5.
		scale = fullScale ? (fixView.zoom - 1) / 2 : fixView.level / 50f;
		updateSlider();
	}

	final void updateSlider() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slider.getLayoutParams();
		// Example: scale 0.5 with a 564 px range puts the slider 282 px from its start.
		params.leftMargin = (int) (scale * sliderRange);
		slider.setLayoutParams(params);
	}

	/**
	 * Type 0 applies the slider's level, type 1 saves and finishes.
	 */
	final void startTask(int type) {
		// A request made while taskThread is set is dropped, not queued.
		if (taskThread == null) {
			taskThread = new ImageTaskThread(this, type);
			taskThread.start();
		}
	}

	final void applyLevelNow() {
		startTask(0);
	}

	final void invalidateFixView() {
		fixView.invalidate();
	}

	final void finishWithResult(int result) {
		setResult(result);
		finish();
	}
}
