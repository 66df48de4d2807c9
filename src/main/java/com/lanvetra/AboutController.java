package com.lanvetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Sets up the About screen: icon size, title text size, the five link rows, the version line and
 * the feedback overlay.
 */
public final class AboutController {
	
	StartActivity activity;
	View rootView;
	ImageView iconView;
	Bitmap iconBitmap;
	Context context;
	FeedbackPanel feedbackPanel = new FeedbackPanel();
	
	public AboutController(StartActivity activity, View rootView){
		this.activity = activity;
		this.rootView = rootView;
		context = rootView.getContext();
		
		// init adds the panel's hidden overlay to the activity content.
		feedbackPanel.init(activity);
		
    	// The icon is read from this exact path inside the APK, so the same file is used at every
    	// density.
    	InputStream iconStream = getClass().getResourceAsStream("/res/drawable-xxhdpi/icon.png");
    	iconBitmap = BitmapFactory.decodeStream(iconStream, null, null);
    	try {
    		iconStream.close();
    	} catch (Exception e) {
    	}
		
		iconView = (ImageView) rootView.findViewById(R.id.iconAbout);
		iconView.setImageBitmap(iconBitmap);
		int h = context.getResources().getDisplayMetrics().heightPixels;
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		// The icon is a square 11.6% of the screen height, e.g. 1920 px gives 222 px.
		lp1.width = (int) (h*0.116f);
		lp1.height = (int) (h*0.116f);
		iconView.setLayoutParams(lp1);
		
		final int w = context.getResources().getDisplayMetrics().widthPixels;
		final float dp = context.getResources().getDisplayMetrics().density;
		TextView aboutName = (TextView) rootView.findViewById(R.id.about_text);
		// The size is set in px so the title's characters share the width minus 24dp. At 1080 px,
		// density 3 and 10 characters: (1080-72)/10 = 100 px.
		int textSize = (int)((w-24*dp)/aboutName.getText().length());
		aboutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		LinearLayout links1 = (LinearLayout) rootView.findViewById(R.id.about_btn1);
		links1.setOnClickListener(new OpenMyAppClickListener(this));
		
		LinearLayout links2 = (LinearLayout) rootView.findViewById(R.id.about_btn2);
		links2.setOnClickListener(new ShowFeedbackClickListener(this));
		
		LinearLayout links3 = (LinearLayout) rootView.findViewById(R.id.about_btn3);
		links3.setOnClickListener(new ShareAppClickListener(this));
		
		LinearLayout links4 = (LinearLayout) rootView.findViewById(R.id.about_btn4);
		links4.setOnClickListener(new HelpClickListener(this));

		LinearLayout links5 = (LinearLayout) rootView.findViewById(R.id.about_btn5);
		links5.setOnClickListener(new CheckUpdateClickListener(this));
		// The lookup uses the fixed package name shown here. Any failure leaves the version line
		// at its layout visibility.
		try {
			TextView verText = (TextView) rootView.findViewById(R.id.about_ver);
			verText.setText("版本：V"+context.getPackageManager().getPackageInfo("com.da.showincome", 0).versionName);
			verText.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
}
