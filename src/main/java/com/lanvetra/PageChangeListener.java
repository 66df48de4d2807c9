/*
 * Single-method callback; implementers receive the index of the page just settled on.
 */
package com.lanvetra;

/**
 * Told the page index once PanelSwitcher settles on a page.
 */
public interface PageChangeListener {
	public void onValue(int page);
}
