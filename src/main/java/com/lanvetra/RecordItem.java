/*
 * One call record. displayName stays null until it is copied from a matching number or resolved by
 * the lookup thread.
 */
package com.lanvetra;

final class RecordItem {
	String displayName;
	int direction;
	String location;
	String number;
	long timestamp;
	String time;
	final RecordActivity activity;

	RecordItem(RecordActivity recordActivity) {
		this.activity = recordActivity;
	}
}
