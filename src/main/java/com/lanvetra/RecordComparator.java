package com.lanvetra;

import java.util.Comparator;

/**
 * Orders records newest first: the larger timestamp sorts earlier, and equal timestamps compare as
 * 0.
 */
public final class RecordComparator implements Comparator {
	final RecordActivity activity;
	
	public RecordComparator(RecordActivity recordActivity) {
		this.activity = recordActivity;
	}
	
	@Override
	public final int compare(Object obj, Object obj2) {
		RecordItem recordItem = (RecordItem) obj;
		RecordItem recordItem2 = (RecordItem) obj2;
		// Compares explicitly rather than subtracting, so long differences never have to fit an
		// int.
		return recordItem.timestamp > recordItem2.timestamp ? -1
				: recordItem.timestamp < recordItem2.timestamp ? 1 : 0;
	}
}
