/*
 * Static help screen: it shows the help layout under a titled top bar, and the back button
 * finishes it.
 */
package com.lanvetra;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Help on the permissions the notice names and on keeping the app from being cleaned.
 */
public class MyHelpActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initTopBar();
		((TextView) findViewById(R.id.top_text)).setText("使用帮助");
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	/**
	 * The activity is its own listener and only the back button is registered, so any click it
	 * hears closes the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}
}
