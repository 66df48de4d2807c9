/*
 * Receives the caller's panel id and the tapped row index from OptionPanel.
 */
package com.lanvetra;

public interface OptionSelectionListener {
	public void onSelect(int itemType, int itemIndex);
}
