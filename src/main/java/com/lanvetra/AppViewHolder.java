/*
 * Looks up the row's icon, name and state views once, so getView can take them from the tag
 * instead of searching the row each time it is rebound.
 */
package com.lanvetra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one app_item row, kept as the row's tag.
 */
final class AppViewHolder {
	ImageView icon;
	TextView nameView;
	TextView stateView;

	AppViewHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.app_icon);
		nameView = (TextView) view.findViewById(R.id.app_name);
		stateView = (TextView) view.findViewById(R.id.app_state);
	}
}
