/*
 * The checks run in order: the trial first, then whether LockScreen is an active device admin, and
 * only then lockNow. Every path ends in finish. The lock light mode is read from
 * SettingsPanel.LOCK_MODE.
 */
package com.lanvetra;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;

/**
 * Target of the lock shortcut: locks the screen at once and shows nothing of its own. In the lock
 * light mode (锁屏亮屏模式) the screen is lit again after the lock, so the lock screen shows.
 */
public class LockActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an active trial the shortcut does nothing.
		if (!VipOverlay.isFreeTrialActive(this)) {
			finish();
			return;
		}
		if (LockScreen.isActivated(this)) {
			LockScreen.policyManager(this).lockNow();
			// The wake lock releases itself after 3000 ms, so the screen is lit only briefly.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsPanel.LOCK_MODE, false))
				((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "showincome:lockLight").acquire(3000);
		} else
			AppUtils.showToast(getApplicationContext(), "请先激活");
		finish();
	}
}
