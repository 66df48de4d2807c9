package com.lanvetra;

import android.view.View;

/**
 * A tap on the panel outside the wheel closes it.
 */
final class FloatBoxHideListener implements View.OnClickListener
{
	final FloatBoxPanel owner;

	FloatBoxHideListener(final FloatBoxPanel panel)
	{
		owner = panel;
	}

	@Override
	public final void onClick(View p1)
	{
		owner.hide();
	}

}
