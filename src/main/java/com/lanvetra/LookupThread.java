/*
 * Background worker that takes positions from the shared pendingRecords queue one at a time and
 * resolves a contact name for each record. When a name differs from the number, it posts a delayed
 * handler message whose what is the row position. The constructor starts the thread. When the
 * thread exits, it clears activity.lookupThread so the adapter can start a new worker.
 */
package com.lanvetra;


final class LookupThread extends Thread {
	final RecordActivity activity;
	boolean stopped;
	
	public LookupThread(RecordActivity recordActivity) {
		this.activity = recordActivity;
		start();
	}
	
	@Override
	public final void run() {
		try {
			while (true) {
				if (!stopped) {
					PendingLookup pendingLookup = null;
					// The queue is shared with the adapter, so removal happens under the list's
					// lock.
					synchronized (activity.pendingRecords) {
						if (activity.pendingRecords.size() > 0) {
							pendingLookup = activity.pendingRecords.remove(0);
						}
					}
					RecordItem recordItem = activity.records.get(pendingLookup.position);
					recordItem.displayName = AppUtils
							.getContactName(activity, recordItem.number).trim();
					// A blank contact name is replaced by the placeholder meaning unnamed contact.
					if (recordItem.displayName.length() == 0) {
						recordItem.displayName = "无名联系人";
					}
					// A name equal to the number means nothing new was found, so no redraw message
					// is sent. Otherwise the message is delayed by 100 ms.
					if (!stopped && !recordItem.displayName.equals(recordItem.number)) {
						activity.handler.sendEmptyMessageDelayed(pendingLookup.position, 100L);
					}
					// The loop ends as soon as the queue is empty at the end of a pass.
					synchronized (activity.pendingRecords) {
						if (activity.pendingRecords.size() == 0) {
							break;
						}
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
		}
		activity.lookupThread = null;
	}
}
