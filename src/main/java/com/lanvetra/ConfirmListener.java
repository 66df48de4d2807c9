/*
 * The single callback through which a NoticeDialog reports how it was closed.
 */
package com.lanvetra;

/**
 * Receives the choice made in a NoticeDialog: 0 for its button, 1 for a tap outside it.
 */
public interface ConfirmListener {
	public void onConfirm(int choice);
}
