/*
 * Runs the settings page. The constructor reads every flag and flash timing from the default
 * SharedPreferences, finds each row and its content view, and routes all clicks to one
 * MainSettingsClickListener. It then draws each row from the loaded values and builds the mode
 * choice dialog and the custom timing dialog. A click handler changes a field, then calls
 * saveSettings and the matching refresh method. handleBack lets the host activity close an open
 * dialog before leaving.
 */
package com.lanvetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings page. It loads flags and flash timings from the default SharedPreferences, wires every
 * row to one click handler and draws checkbox states.
 */
public final class MainSettingsPanel {
	Bitmap bitmap;
	/**
	 * The root view's context, used for preferences and resources and for starting the style and
	 * trial pages.
	 */
	Context context;
	/**
	 * Edits the four flash timings; SaveTimesListener receives the result.
	 */
	LightSettingsPanel inputDialog = new LightSettingsPanel();
	/**
	 * Each flag pairs with an Item row and a Check view. The click handler flips the flag, and the
	 * matching refresh method redraws the Check view.
	 */
	boolean onlyLockShan;
	boolean onlyNightShan;
	/**
	 * Lists modeNames; PanelChoiceListener receives the pick.
	 */
	OptionPanel choiceDialog = new OptionPanel();
	int phase;
	boolean bigBox;
	LinearLayout bigBoxItem;
	TextView bigBoxCheck;
	/**
	 * Created in the field initializer, before the constructor body runs. Its constructor only
	 * stores the reference, so no field is read too early.
	 */
	MainSettingsClickListener clickHandler = new MainSettingsClickListener(this);
	RectF bounds;
	/**
	 * Screen size in pixels, read once in the constructor.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * The keys used in this store are the same as the field names.
	 */
	SharedPreferences prefs;
	/**
	 * Indexed by shanMode. Index 3 is the custom mode, which SaveTimesListener switches to.
	 */
	static final String[] modeNames = { "闪……闪", "闪闪……闪闪", "闪闪闪……闪闪闪", "自定义" };
	/**
	 * Host activity. The click handler calls its requestOverlayPermission and openRecordList, and
	 * both dialogs are attached to it.
	 */
	StartActivity activity;
	LinearLayout onlyLockItem;
	TextView onlyLockCheck;
	boolean shanOutgo;
	int shanCaoTime;
	/**
	 * Defaults for shanOpenTime, shanCloseTime, shanCaoTime and shanStopTime, in that order. The
	 * custom dialog title gives the unit as milliseconds.
	 */
	static final int[] defaultTimes = { 100, 200, 2, 1200 };
	boolean shanIncome;
	LinearLayout shanOutgoItem;
	int shanCloseTime;
	TextView shanOutgoCheck;
	LinearLayout shanIncomeItem;
	TextView shanIncomeCheck;
	int shanStopTime;
	LinearLayout onlyNightItem;
	TextView onlyNightCheck;
	/**
	 * Root of the settings layout; every row is looked up under it.
	 */
	View rootView;
	boolean showOpen;
	LinearLayout showOpenItem;
	TextView showOpenCheck;
	boolean topShow;
	LinearLayout topShowItem;
	TextView topShowCheck;
	int shanMode;
	LinearLayout shanModeItem;
	TextView shanModeValue;
	TextView tryButton;
	int shanOpenTime;
	LinearLayout boxStyleItem;
	LinearLayout customRuleItem;
	LinearLayout recordsItem;
	/**
	 * Read once in the constructor, so refreshShanMode keeps this colour for the panel's whole
	 * lifetime.
	 */
	int themeColor;

	public MainSettingsPanel(StartActivity startActivity, View view) {
		this.activity = startActivity;
		this.rootView = view;
		this.context = view.getContext();
		this.themeColor = this.context.getResources().getColor(R.color.main);
		this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		// The same store that saveSettings commits to, so the loads below see whatever was saved
		// last.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// showOpen and bigBox default to true; the other flags default to false, and shanMode
		// defaults to 1.
		this.showOpen = this.prefs.getBoolean("showOpen", true);
		this.topShow = this.prefs.getBoolean("topShow", false);
		this.bigBox = this.prefs.getBoolean("bigBox", true);
		this.shanIncome = this.prefs.getBoolean("shanIncome", false);
		// Default 1 selects modeNames[1], the second entry.
		this.shanMode = this.prefs.getInt("shanMode", 1);
		// On a first run with no saved keys, the timings are 100, 200, 2 and 1200 from
		// defaultTimes.
		this.shanOpenTime = this.prefs.getInt("shanOpenTime", defaultTimes[0]);
		this.shanCloseTime = this.prefs.getInt("shanCloseTime", defaultTimes[1]);
		this.shanCaoTime = this.prefs.getInt("shanCaoTime", defaultTimes[2]);
		this.shanStopTime = this.prefs.getInt("shanStopTime", defaultTimes[3]);
		this.onlyLockShan = this.prefs.getBoolean("onlyLockShan", false);
		this.onlyNightShan = this.prefs.getBoolean("onlyNightShan", false);
		this.shanOutgo = this.prefs.getBoolean("shanOutgo", false);
		// Touching the root hides the try button while the press lasts.
		this.rootView.setOnTouchListener(new PanelTouchListener(this));
		// refreshShanMode divides shanMode by phase; 1 indexes modeNames directly.
		this.phase = 1;
		// Each refresh call below needs its row's content view.
		this.tryButton = (TextView) view.findViewById(R.id.try_btn);
		// Each checkbox row keeps its tick in a child with id set_content. The style, custom rule
		// and records rows have no content view looked up.
		this.showOpenItem = (LinearLayout) view.findViewById(R.id.set_item0);
		this.showOpenCheck = (TextView) this.showOpenItem
				.findViewById(R.id.set_content);
		this.topShowItem = (LinearLayout) view.findViewById(R.id.set_item1);
		this.topShowCheck = (TextView) this.topShowItem
				.findViewById(R.id.set_content);
		this.bigBoxItem = (LinearLayout) view.findViewById(R.id.set_item3);
		this.bigBoxCheck = (TextView) this.bigBoxItem
				.findViewById(R.id.set_content);
		this.boxStyleItem = (LinearLayout) view.findViewById(R.id.set_item4);
		this.shanIncomeItem = (LinearLayout) view.findViewById(R.id.set_item5);
		this.shanIncomeCheck = (TextView) this.shanIncomeItem
				.findViewById(R.id.set_content);
		this.shanModeItem = (LinearLayout) view.findViewById(R.id.set_item6);
		this.shanModeValue = (TextView) this.shanModeItem
				.findViewById(R.id.set_content);
		this.customRuleItem = (LinearLayout) view.findViewById(R.id.set_item7);
		this.onlyLockItem = (LinearLayout) view.findViewById(R.id.set_item8);
		this.onlyLockCheck = (TextView) this.onlyLockItem
				.findViewById(R.id.set_content);
		this.onlyNightItem = (LinearLayout) view.findViewById(R.id.set_item9);
		this.onlyNightCheck = (TextView) this.onlyNightItem
				.findViewById(R.id.set_content);
		this.recordsItem = (LinearLayout) view.findViewById(R.id.set_item10);
		this.shanOutgoItem = (LinearLayout) view.findViewById(R.id.set_item11);
		this.shanOutgoCheck = (TextView) this.shanOutgoItem
				.findViewById(R.id.set_content);
		// Every row shares clickHandler, which tells them apart by the clicked view.
		this.tryButton.setOnClickListener(this.clickHandler);
		this.showOpenItem.setOnClickListener(this.clickHandler);
		this.topShowItem.setOnClickListener(this.clickHandler);
		this.bigBoxItem.setOnClickListener(this.clickHandler);
		this.boxStyleItem.setOnClickListener(this.clickHandler);
		this.shanIncomeItem.setOnClickListener(this.clickHandler);
		this.shanModeItem.setOnClickListener(this.clickHandler);
		this.customRuleItem.setOnClickListener(this.clickHandler);
		this.onlyLockItem.setOnClickListener(this.clickHandler);
		this.onlyNightItem.setOnClickListener(this.clickHandler);
		this.recordsItem.setOnClickListener(this.clickHandler);
		this.shanOutgoItem.setOnClickListener(this.clickHandler);
		// Brings every row in line with the loaded preferences.
		refreshShowOpen();
		refreshTopShow();
		refreshBigBox();
		refreshShanIncome();
		refreshShanMode();
		refreshOnlyLockShan();
		refreshOnlyNightShan();
		refreshShanOutgo();
		// The dialogs are built last; handleBack reads their container and panel views.
		this.choiceDialog.createView(this.activity, new PanelChoiceListener(this));
		this.inputDialog.init(this.activity, "规则自定义（单位：毫秒）",
				new SaveTimesListener(this));
	}

	/**
	 * Writes every field back in one batch. commit() writes synchronously on the calling thread.
	 */
	final void saveSettings() {
		// All twelve fields are written on every save, so a handler only needs to change its own
		// field first.
		SharedPreferences.Editor edit = this.prefs.edit();
		edit.putBoolean("showOpen", this.showOpen);
		edit.putBoolean("topShow", this.topShow);
		edit.putBoolean("bigBox", this.bigBox);
		edit.putBoolean("shanIncome", this.shanIncome);
		edit.putInt("shanMode", this.shanMode);
		edit.putInt("shanOpenTime", this.shanOpenTime);
		edit.putInt("shanCloseTime", this.shanCloseTime);
		edit.putInt("shanCaoTime", this.shanCaoTime);
		edit.putInt("shanStopTime", this.shanStopTime);
		edit.putBoolean("onlyLockShan", this.onlyLockShan);
		edit.putBoolean("onlyNightShan", this.onlyNightShan);
		edit.putBoolean("shanOutgo", this.shanOutgo);
		// Each key matches the key its field is loaded from in the constructor, so saving and then
		// reloading gives the same values.
		edit.commit();
	}

	/**
	 * Checked shows the checked drawable and a tick; unchecked clears the text. The other checkbox
	 * refresh methods follow the same pattern.
	 */
	final void refreshShowOpen() {
		if (this.showOpen) {
			this.showOpenCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.showOpenCheck.setText("√");
		} else {
			this.showOpenCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.showOpenCheck.setText("");
		}
	}

	/**
	 * The click handler saves before this refresh, while for showOpen it refreshes first. Either
	 * order gives the same result, because the refresh reads only the field.
	 */
	final void refreshTopShow() {
		if (this.topShow) {
			this.topShowCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.topShowCheck.setText("√");
		} else {
			this.topShowCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.topShowCheck.setText("");
		}
	}

	/**
	 * bigBox also decides which style page row set_item4 opens, but this method only redraws the
	 * tick.
	 */
	final void refreshBigBox() {
		if (this.bigBox) {
			this.bigBoxCheck.setBackgroundResource(R.drawable.checkbox_checked);
			this.bigBoxCheck.setText("√");
		} else {
			this.bigBoxCheck.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.bigBoxCheck.setText("");
		}
	}

	final void refreshShanIncome() {
		if (this.shanIncome) {
			this.shanIncomeCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.shanIncomeCheck.setText("√");
		} else {
			this.shanIncomeCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.shanIncomeCheck.setText("");
		}
	}

	final void refreshShanMode() {
		// shanMode is divided by phase, so this relies on phase having been set in the
		// constructor. With phase 1, shanMode 0..3 indexes modeNames directly.
		this.shanModeValue.setText(modeNames[this.shanMode / this.phase]);
		// Custom mode 3 is drawn in the theme colour; the other modes are drawn grey.
		if (this.shanMode == 3) {
			this.shanModeValue.setTextColor(this.themeColor);
		} else {
			this.shanModeValue.setTextColor(-5592406);
		}
	}

	final void refreshOnlyLockShan() {
		if (this.onlyLockShan) {
			this.onlyLockCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.onlyLockCheck.setText("√");
		} else {
			this.onlyLockCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.onlyLockCheck.setText("");
		}
	}

	final void refreshOnlyNightShan() {
		if (this.onlyNightShan) {
			this.onlyNightCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.onlyNightCheck.setText("√");
		} else {
			this.onlyNightCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.onlyNightCheck.setText("");
		}
	}

	final void refreshShanOutgo() {
		if (this.shanOutgo) {
			this.shanOutgoCheck
					.setBackgroundResource(R.drawable.checkbox_checked);
			this.shanOutgoCheck.setText("√");
		} else {
			this.shanOutgoCheck
					.setBackgroundResource(R.drawable.checkbox_uncheck);
			this.shanOutgoCheck.setText("");
		}
	}

	/**
	 * Back closes the choice dialog first, then the input dialog. It returns false only when
	 * neither is showing, leaving Back to the caller.
	 */
	final boolean handleBack() {
		// container is the choice list's root view. isShown also requires it to be attached with
		// every parent visible.
		if (this.choiceDialog.container.isShown()) {
			this.choiceDialog.hide(true);
			return true;
		} else if (!this.inputDialog.panel.isShown()) {
			return false;
		} else {
			this.inputDialog.hide();
			return true;
		}
	}
}
