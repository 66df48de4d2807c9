package com.lanvetra;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the lock shortcut: locks the screen at once and shows nothing of its own.
 */
public class LockActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LockScreen.isActivated(this))
			LockScreen.policyManager(this).lockNow();
		else
			AppUtils.showToast(getApplicationContext(), "请先激活");
		finish();
	}
}
