/*
 * Shared base for the app's screens: onCreate requests a translucent status bar on KitKat and
 * later and caches the main color, and subclasses call initTopBar after setContentView so it can
 * find the top layout, push the bar below the status bar and give it a faint dark tint.
 */
package com.lanvetra;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseActivity extends Activity
{
	boolean statusBarTranslucent;
	int mainColor;

	LinearLayout topLayout;
	ImageView topBar;
	int	topBarHeight;
	int statusBarHeight;

	final void initTopBar()
	{
		float density = getResources().getDisplayMetrics().density;

		statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
		// Bar height is 52 dp plus the status bar; with density 2 and a 50 px status bar it comes
		// to 154 px.
		topBarHeight = (int)(52 * density) + statusBarHeight;

		topLayout = (LinearLayout)findViewById(R.id.top_layout);

		// 状态栏透明时，顶栏向下留出状态栏的高度
		if(statusBarTranslucent && topLayout != null)
		{
			topBar = (ImageView)topLayout.findViewById(R.id.top_bar);
			topBar.setPadding(0, statusBarHeight, 0, 0);

			topBar.setBackgroundColor(0x20000000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			statusBarTranslucent = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		mainColor = getResources().getColor(R.color.main);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
