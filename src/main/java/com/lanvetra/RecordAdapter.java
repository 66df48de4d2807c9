/*
 * Binds call records from the activity's list to row views, reusing rows through a view-holder
 * tag. A record without a display name first borrows one from another record with the same number.
 * Otherwise its position is queued for the background lookup thread, which is started if none is
 * running. Each row shows the name or number, a location line coloured by its content, and a
 * direction arrow.
 */
package com.lanvetra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Iterator;

public final class RecordAdapter extends BaseAdapter {
	final RecordActivity activity;
	LayoutInflater inflater;

	public RecordAdapter(RecordActivity recordActivity, Context context) {
		this.activity = recordActivity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.activity.records.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items are identified only by position, so callers get the boxed index rather than the
		// record.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder recordViewHolder;
		View rowView;
		boolean queueLookup = false;
		// A recycled view with no tag is handled like a missing view, and a fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			rowView = this.inflater.inflate(R.layout.record_item, null);
			rowView.setTag(new RecordViewHolder(this.activity, rowView));
			recordViewHolder = (RecordViewHolder) rowView.getTag();
		} else {
			rowView = convertView;
			recordViewHolder = (RecordViewHolder) convertView.getTag();
		}
		RecordItem recordItem = this.activity.records.get(position);
		recordViewHolder.timeView.setText(recordItem.time);
		if (recordItem.displayName == null) {
			boolean needsLookup = true;
			// For example, if two records share a number and one already has a name, the other
			// copies it, and its position is not queued.
			Iterator<RecordItem> it = this.activity.records.iterator();
			while (it.hasNext()) {
				RecordItem other = it.next();
				if (other.number.equals(recordItem.number) && other.displayName != null) {
					recordItem.displayName = other.displayName;
					needsLookup = false;
					break;
				}
			}
			// Queue a lookup only if none is pending for this position yet
			synchronized (this.activity.pendingRecords) {
				// needsLookup is false when a name was copied, which suppresses queuing.
				queueLookup = needsLookup;
				Iterator<PendingLookup> it2 = this.activity.pendingRecords.iterator();
				while (it2.hasNext()) {
					if (it2.next().position == position) {
						queueLookup = false;
						break;
					}
				}
			}
			if (queueLookup) {
				PendingLookup pendingLookup = new PendingLookup(this.activity, position);
				// Shared with the lookup worker, so it is added under the list's lock.
				synchronized (this.activity.pendingRecords) {
					this.activity.pendingRecords.add(pendingLookup);
				}
				// The worker sets this field to null when it exits, so a later queued lookup
				// starts a new thread.
				if (this.activity.lookupThread == null) {
					this.activity.lookupThread = new LookupThread(this.activity);
				}
			}
		}
		if (recordItem.displayName != null) {
			recordViewHolder.numberView.setText(recordItem.displayName);
		} else {
			recordViewHolder.numberView.setText(recordItem.number);
		}
		// With no location, grey text shows the raw number when a different name replaced it;
		// otherwise it shows the label meaning unknown number.
		if (recordItem.location == null || recordItem.location.length() == 0) {
			recordViewHolder.locationView.setTextColor(-5592406);
			if (recordItem.displayName != null && !recordItem.displayName.equals(recordItem.number)) {
				recordViewHolder.locationView.setText(recordItem.number);
			} else {
				recordViewHolder.locationView.setText("陌生号码");
			}
		} else {
			recordViewHolder.locationView.setText(recordItem.location);
			// A location with a line break or the word 标记 (marked) gets the highlight colour; any
			// other location gets the normal colour.
			if (recordItem.location.contains("\n") || recordItem.location.contains("标记")) {
				recordViewHolder.locationView.setTextColor(-52327);
			} else {
				recordViewHolder.locationView.setTextColor(-11684180);
			}
		}
		// Direction 0 shows an up-right arrow; any other value shows a down-left arrow, each in
		// its own colour.
		if (recordItem.direction == 0) {
			recordViewHolder.descView.setText("↗");
			recordViewHolder.descView.setTextColor(-16724890);
		} else {
			recordViewHolder.descView.setText("↙");
			recordViewHolder.descView.setTextColor(-10066177);
		}
		return rowView;
	}
}
