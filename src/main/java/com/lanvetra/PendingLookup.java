/*
 * Queue entry that holds a records position whose contact name the lookup thread still has to
 * resolve.
 */
package com.lanvetra;

final class PendingLookup {
	final RecordActivity activity;
	int position;
	
	public PendingLookup(RecordActivity recordActivity, int position) {
		this.activity = recordActivity;
		this.position = position;
	}
}
