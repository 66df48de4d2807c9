/*
 * Animates page switches in 5 ms ticks on the handler's thread. It keeps no state of its own
 * beyond the switcher it drives.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

/**
 * Scroll ticks of PanelSwitcher: each tick moves the pages by scrollStep toward targetOffset. At the
 * target the page is settled and the page listener is told.
 */
final class PanelScrollHandler extends Handler {
	final PanelSwitcher switcher;

	PanelScrollHandler(PanelSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		int remaining = switcher.targetOffset - switcher.scrollOffset;
		// Snaps when within one step. For example, target 300, offset 290 and step 20 leave 10,
		// which is at most 20, so the page settles. max keeps the threshold at least 1.
		if (Math.abs(remaining) <= Math.max(switcher.scrollStep, 1)) {
			switcher.scrollOffset = 0;
			switcher.currentPage = switcher.targetPage;
			switcher.layoutPages();
			if (switcher.pageChangeListener != null)
				switcher.pageChangeListener.onValue(switcher.currentPage);
		} else {
			switcher.scrollOffset += remaining > 0 ? switcher.scrollStep : -switcher.scrollStep;
			switcher.layoutPages();
			sendEmptyMessageDelayed(0, 5);
		}
	}
}
