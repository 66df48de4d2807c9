package com.lanvetra;

/**
 * Receives the picked color and the value given to ColorPanel.show.
 */
public interface SelectionListener {
	public void onSelect(int colorIndex, int selectedValue);
}
