/*
 * Single-method callback with no arguments; implementers reload or redraw when refresh is called.
 */
package com.lanvetra;

/**
 * Called by LockListen when the user turns the screen on or unlocks.
 */
public interface RefreshCallback {
	public void refresh();
}
