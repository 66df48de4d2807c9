/*
 * A receiver that registers itself on the given context between startListen and stopListen. The
 * listening flag means a repeated start does not register twice, and a stop without a start does
 * not unregister. Both broadcasts, screen on and user present, lead to the same refresh call.
 */
package com.lanvetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the callback when the screen turns on or the user unlocks.
 */
final class LockListen extends BroadcastReceiver {
	final Context context;
	final RefreshCallback callback;
	boolean listening;

	LockListen(Context context, RefreshCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	final void startListen() {
		if (listening)
			return;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(this, filter);
		listening = true;
	}

	final void stopListen() {
		if (listening) {
			listening = false;
			context.unregisterReceiver(this);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		callback.refresh();
	}
}
