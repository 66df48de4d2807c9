/*
 * Click handler shared by the option panel's container and its rows. It reads the view's tag: a
 * row index is reported with the panel's selected id, and a click on the container hides the panel
 * with animation.
 */
package com.lanvetra;

import android.view.View;

final class OptionClickListener implements View.OnClickListener
{
	final OptionPanel owner;

	private OptionClickListener(final OptionPanel panel)
	{
		owner = panel;
	}

	/**
	 * The byte argument is not read; this constructor only delegates.
	 */
	OptionClickListener(final OptionPanel panel, byte unused)
	{
		this(panel);
	}

	@Override
	public final void onClick(View v)
	{
		// the container is tagged -1, item rows carry their index
		final int index = (Integer) v.getTag();
		if (index >= 0)
			owner.listener.onSelect(owner.selected, index);
		else
			owner.hide(true);
	}
}
