/*
 * Calls ColorPanel.hide on a click; hide does nothing when the container is no longer shown.
 */
package com.lanvetra;

import android.view.View;

/**
 * A tap on the panel outside the wheel closes it.
 */
final class ColorPanelHideListener implements View.OnClickListener
{
	final ColorPanel owner;

	ColorPanelHideListener(final ColorPanel panel)
	{
		owner = panel;
	}

	@Override
	public final void onClick(View v)
	{
		owner.hide();
	}

}
