/*
 * Caches the four text views of one record row, so the adapter can bind data without repeated
 * findViewById calls. The holder is stored as the row view's tag.
 */
package com.lanvetra;

import android.view.View;
import android.widget.TextView;

final class RecordViewHolder {
	final RecordActivity activity;
	TextView descView;
	TextView locationView;
	TextView numberView;
	TextView timeView;

	public RecordViewHolder(RecordActivity recordActivity, View view) {
		this.activity = recordActivity;
		this.numberView = (TextView) view.findViewById(R.id.record_number);
		this.timeView = (TextView) view.findViewById(R.id.record_time);
		this.locationView = (TextView) view.findViewById(R.id.record_location);
		this.descView = (TextView) view.findViewById(R.id.record_des);
	}
}
