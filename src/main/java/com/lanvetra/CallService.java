/*
 * Background service that shows a floating box with the call's location over other apps and, if
 * enabled, runs a blink schedule during the call. Each request arrives as an Intent in onStart,
 * built by startCall or sendRemove. A request removes the box, marks the call connected, or looks
 * up the number, shows the box and starts optional online queries tied to CallInfoHandler and
 * CallHandler. removeFloatView tears everything down: it detaches the box, frees its bitmap,
 * cancels both queries and stops blinking, lock listening and the timeout.
 */
package com.lanvetra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.Calendar;

public class CallService extends Service
{
	boolean screenOn;  // 来电时屏幕是否亮着
	boolean isIncome;  // 呼入
	boolean isConnected;
	static boolean isTry;

	/**
	 * Static so that CallReceiver can read it across broadcasts; startCall sets it and sendRemove
	 * resets it to 0.
	 */
	static int callDirection = 0; // 1.呼出 2.呼入

	ExTextView floatView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	boolean viewAdded;

	private Handler floatHandler = new CallInfoHandler(this);
	PhoneSearchHelper queryTask = new PhoneSearchHelper(floatHandler);

	FlashController shanScheduler = new FlashController();
	SharedPreferences prefs;
	LockListen lockListener;

	String emptyText = "";
	String callLocation = "";
	String callNumber = "";
	String companyText;
	String markText;
	int screenWidth;
	int screenHeight;
	int statusBarHeight;
	int boxSize;
	boolean bigBox;

	private Handler timeoutHandler = new CallHandler(this);
	PhoneSearchHelper numberQuery = new PhoneSearchHelper(timeoutHandler);
	FloatBoxTouchListener touchListener = new FloatBoxTouchListener(this);

	public static void sendRemove(Context context)
	{
		Intent intent = new Intent(context, CallService.class);
		intent.putExtra("remove_view", true);
		context.startService(intent);

		callDirection = 0;
	}

	/**
	 * A non-empty location marks a trial display (is_try); otherwise, for incoming calls, the
	 * screen state is captured here for the lock-screen-only blink rule.
	 */
	public static void startCall(Context context, boolean is_income, String call_number, String call_location, boolean is_connect)
	{
		Intent intent = new Intent(context, CallService.class);

		intent.putExtra("is_connect", is_connect);
		intent.putExtra("is_income", is_income);
		intent.putExtra("call_number", call_number);
		intent.putExtra("call_location", call_location);

		if(call_location != null && call_location.length() > 0)
		{
			intent.putExtra("is_try", true);
		}
		else if(is_income)
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			intent.putExtra("screen_on", pm.isScreenOn());
		}

		context.startService(intent);

		if(!is_income)
			callDirection = 1;
		else
			callDirection = 2;
	}

	private void showCallInfo(String location)
	{
		// Clears any previous box, queries and blinking first, so repeated requests never stack
		// two boxes.
		removeFloatView();

		// The view and the screen sizes are created once and reused; boxSize is the longer side.
		if(floatView == null)
		{
			floatView = new ExTextView(this);

			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;

			boxSize = screenWidth > screenHeight ? screenWidth : screenHeight;
			statusBarHeight = AppUtils.getStatusBarHeight(this);
		}

		floatView.initBitmap();
		callLocation = location;

		if(bigBox)
		{
			if(location == null)
				LocationTextStyler.applyDetailStyle(floatView, "广东.广州 移动", null, null);
			else
				LocationTextStyler.applyDetailStyle(floatView, location, null, null);
		}
		else
		{
			if(location == null)
				LocationTextStyler.applyCompactStyle(floatView, "广东.广州 移动");
			else
				LocationTextStyler.applyCompactStyle(floatView, location);
		}

		// The big box height is 15% of the longer side, so 1920 gives 288 px; the y position comes
		// from separate saved keys for the big and small boxes and defaults to mid-screen.
		int bigBoxHeight = (int)(boxSize * 0.15f);

		if(bigBox)
		{		
			layoutParams.y = prefs.getInt("boxBigTop", boxSize / 2);
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = bigBoxHeight;
		}
		else
		{
			layoutParams.y = prefs.getInt("boxTop", boxSize / 2);
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}

		try
		{
			// Window type: system alert, toast on KitKat and later, and system error when topShow
			// is on, which overrides both.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

			if(prefs.getBoolean("topShow", false))
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

			// If addView throws, the exception is swallowed and viewAdded stays false, so
			// removeFloatView does not try to remove the view.
			windowManager.addView(floatView, layoutParams);
			viewAdded = true;

			floatView.setOnTouchListener(touchListener);
		}
		catch(Exception exception)
		{
		}
	}

	final void resetState()
	{
		// 停闪
		shanScheduler.stop();
		lockListener.stopListen();
		// 取消超时通知
		timeoutHandler.removeMessages(98);
	}

	final void setWindowY(int y)
	{
		// Needs the view to be attached; updateViewLayout moves the box to the new y.
		layoutParams.y = y;
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	public final void removeFloatView()
	{
		// viewAdded guards removeView, because removing a view that is not attached throws.
		if(viewAdded)
		{
			windowManager.removeView(floatView);
			viewAdded = false;
		}

		if(floatView != null)
			floatView.freeBitmap();

		queryTask.cancel();
		numberQuery.cancel();

		resetState();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		lockListener = new LockListen(this, new CallServiceRefresher(this));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		removeFloatView();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// Without an active free trial, every request only removes the box.
		if(!VipOverlay.isFreeTrialActive(this))
		{
			removeFloatView();
			return;
		}

		// Window parameters are built once: top-centered, not focusable and not touch-modal, so
		// touches outside the box reach other apps.
		if(windowManager == null || layoutParams == null)
		{
			windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}

		boolean open = prefs.getBoolean("showOpen", true);
		bigBox = prefs.getBoolean("bigBox", true);

		if(intent == null)
			return;

		if(intent.getBooleanExtra("remove_view", false))
		{
			removeFloatView();

			return;
		}

		String location;

		isConnected = intent.getBooleanExtra("is_connect", false);

		// A connected call keeps the box on screen but stops blinking, lock listening and the
		// timeout.
		if(isConnected)
		{
			resetState();
			return;
		}

		screenOn = intent.getBooleanExtra("screen_on", false);
		isTry = intent.getBooleanExtra("is_try", false);

		// A trial counts as screen on, so the lock-screen-only rule stops it from blinking.
		if(isTry)
			screenOn = true;

		isIncome = intent.getBooleanExtra("is_income", false);
		callNumber = intent.getStringExtra("call_number");
		callLocation = intent.getStringExtra("call_location");
		markText = "";
		companyText = "";

		if(open)
		{
			if(!isTry)
			{
				location = LocationLookup.get(this).lookup(callNumber, true, true);

				// A missing, empty or unknown result is shown as the unknown-location text.
				if(location == null || location.length() == 0 || location.contains("未知"))
					location = "未知归属地";

				RecordActivity.appendRecord(null, location, isIncome);

				showCallInfo(location);

				// 在线查询
				if(location.equals("未知归属地"))
				{
					String mobile = LocationLookup.mobileNumber(callNumber);

					if(mobile != null && mobile.length() == 11)
					{
						callNumber = mobile;
						numberQuery.search(mobile);

						if(bigBox)
							LocationTextStyler.applyDetailStyle(floatView, "在线查询中", null, null);
						else
							LocationTextStyler.applyCompactStyle(floatView, "在线查询中");
					}
				}
			}
			else
			{
				showCallInfo(null);
			}

			// 大窗口时查询号码信息
			if(!isTry && bigBox && callNumber.length() >= 7)
			{
				String mobile = LocationLookup.mobileNumber(callNumber);
				String searchNumber = callNumber;

				if(mobile != null && mobile.length() == 11)
					searchNumber = mobile;

				queryTask.search(searchNumber);

				if(floatView.getText().toString().contains("未知"))
					LocationTextStyler.applyDetailStyle(floatView, "在线查询中", null, null);
			}
		}

		boolean enableIncome = prefs.getBoolean("shanIncome", false);
		boolean enableOutgo = prefs.getBoolean("shanOutgo", false);

		if(isIncome)
		{
			if(!enableIncome)
				return;
		}
		else
		{
			if(!enableOutgo)
				return;

			// Outgoing blinking posts message 98 after 10 s; resetState removes it, so a call that
			// connects or ends first cancels it.
			timeoutHandler.removeMessages(98);
			timeoutHandler.sendEmptyMessageDelayed(98, 10 * 1000);
		}

		// 仅夜间闪
		boolean nightTimeShan = true;

		if(prefs.getBoolean("onlyNightShan", false))
		{
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);

			// With onlyNightShan set, blinking runs only from 18:00 to 05:59.
			if(hour >= 6 && hour < 18)
				nightTimeShan = false;
		}

		// 仅锁屏闪：只有 screenOn == false 时才闪
		if(nightTimeShan && prefs.getBoolean("onlyLockShan", false) && screenOn)
			nightTimeShan = false;

		if(!nightTimeShan)
			return;

		lockListener.startListen();

		int shanMode = prefs.getInt("shanMode", 1);

		// Preset modes use the default on, off and cycle times with a switch value of mode + 1, so
		// mode 1 gives 2; mode 3 reads all four values from preferences instead.
		int openTime = MainSettingsPanel.defaultTimes[0];
		int closeTime = MainSettingsPanel.defaultTimes[1];

		int switchTime = shanMode + 1;
		int cycleTime = MainSettingsPanel.defaultTimes[3];

		// 自定义设置时间
		if(shanMode == 3)
		{
			openTime = prefs.getInt("shanOpenTime", MainSettingsPanel.defaultTimes[0]);
			closeTime = prefs.getInt("shanCloseTime", MainSettingsPanel.defaultTimes[1]);
			switchTime = prefs.getInt("shanCaoTime", MainSettingsPanel.defaultTimes[2]);
			cycleTime = prefs.getInt("shanStopTime", MainSettingsPanel.defaultTimes[3]);
		}

		shanScheduler.startBlink(openTime, closeTime, switchTime, cycleTime, new CallServiceToggleListener(this));
	}
}
