/*
 * activate asks the user, through the system screen, to add this receiver as a device admin.
 * deactivate, isActivated and policyManager reach DevicePolicyManager with the same component.
 * Callers check isActivated before calling lockNow.
 */
package com.lanvetra;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's device-admin receiver (force-lock policy, res/xml/lock_policy.xml) and the calls that
 * add, remove and check it.
 */
public class LockScreen extends DeviceAdminReceiver {

	static void activate(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, LockScreen.class));
		// The text shown on the system activation screen.
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后可一键锁屏");
		activity.startActivity(intent);
	}

	static void deactivate(Context context) {
		policyManager(context).removeActiveAdmin(new ComponentName(context, LockScreen.class));
	}

	static boolean isActivated(Context context) {
		return policyManager(context).isAdminActive(new ComponentName(context, LockScreen.class));
	}

	static DevicePolicyManager policyManager(Context context) {
		return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
}
