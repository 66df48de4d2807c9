/*
 * Callback receiving one picked color as an int, as ColorWheelView reports on release.
 */
package com.lanvetra;

public interface ColorPickListener
{
	public void onColorPicked(int color);
}
