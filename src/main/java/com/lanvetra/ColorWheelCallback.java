/*
 * Forwards a color picked on the wheel to the panel's listener, together with the panel's
 * selectedValue, then hides the panel.
 */
package com.lanvetra;

final class ColorWheelCallback implements ColorPickListener
{
	final ColorPanel owner;
	
	ColorWheelCallback(final ColorPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public final void onColorPicked(int color)
	{
		owner.listener.onSelect(color, owner.selectedValue);
		owner.hide();
	}

}
