/*
 * Orders records newest first: a larger timestamp sorts earlier. Equal timestamps compare as 0, so
 * Collections.sort keeps their existing order.
 */
package com.lanvetra;

import java.util.Comparator;

public final class RecordComparator implements Comparator<RecordItem> {
	final RecordActivity activity;
	
	public RecordComparator(RecordActivity recordActivity) {
		this.activity = recordActivity;
	}
	
	@Override
	public final int compare(RecordItem first, RecordItem second) {
		return first.timestamp > second.timestamp ? -1
				: first.timestamp < second.timestamp ? 1 : 0;
	}
}
