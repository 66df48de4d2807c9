/*
 * Sets up the about screen inside an existing root view. It initialises the feedback panel, loads
 * the icon from a classpath resource and sizes it from the screen height, fits the title text to
 * the screen width, and attaches click listeners to five rows. It also fills in a version label.
 * Every listener keeps this controller so it can reach its context, activity or feedback panel.
 */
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
		
		// init adds the panel's container to the activity's content view, so it must run before
		// the feedback row can call show.
		feedbackPanel.init(activity);
		
    	// The icon is read from the classpath rather than through Android resources; the stream is
    	// closed after decoding, and any failure to close it is ignored.
    	InputStream iconStream = getClass().getResourceAsStream("/res/drawable-xxhdpi/icon.png");
    	iconBitmap = BitmapFactory.decodeStream(iconStream, null, null);
    	try {
    		iconStream.close();
    	} catch (Exception e) {
    	}
		
		iconView = (ImageView) rootView.findViewById(R.id.iconAbout);
		iconView.setImageBitmap(iconBitmap);
		int h = context.getResources().getDisplayMetrics().heightPixels;
		LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		// The icon is a square sized at 11.6% of the screen height; for example, a screen 1920 px
		// tall gives (int) 222.72 = 222 px per side.
		iconParams.width = (int) (h*0.116f);
		iconParams.height = (int) (h*0.116f);
		iconView.setLayoutParams(iconParams);
		
		final int w = context.getResources().getDisplayMetrics().widthPixels;
		final float dp = context.getResources().getDisplayMetrics().density;
		TextView aboutName = (TextView) rootView.findViewById(R.id.about_text);
		// Pixel size at which the text's characters share the width minus 24dp; for example,
		// w=1080, dp=3 and 12 characters give (1080-72)/12 = 84 px.
		int textSize = (int)((w-24*dp)/aboutName.getText().length());
		aboutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		LinearLayout myAppRow = (LinearLayout) rootView.findViewById(R.id.about_btn1);
		myAppRow.setOnClickListener(new OpenMyAppClickListener(this));
		
		LinearLayout feedbackRow = (LinearLayout) rootView.findViewById(R.id.about_btn2);
		feedbackRow.setOnClickListener(new ShowFeedbackClickListener(this));
		
		LinearLayout shareRow = (LinearLayout) rootView.findViewById(R.id.about_btn3);
		shareRow.setOnClickListener(new ShareAppClickListener(this));
		
		LinearLayout helpRow = (LinearLayout) rootView.findViewById(R.id.about_btn4);
		helpRow.setOnClickListener(new HelpClickListener(this));

		LinearLayout updateRow = (LinearLayout) rootView.findViewById(R.id.about_btn5);
		updateRow.setOnClickListener(new CheckUpdateClickListener(this));
		// If the package lookup throws, the exception is swallowed and the label keeps the
		// visibility the layout gives it.
		try {
			TextView verText = (TextView) rootView.findViewById(R.id.about_ver);
			verText.setText("版本：V"+context.getPackageManager().getPackageInfo("com.da.showincome", 0).versionName);
			verText.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
}
