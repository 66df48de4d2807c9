/*
 * Loads the activity's records off the UI thread and sorts them there. Before loading, the note
 * shows an importing message; afterwards it shows the no-recent-calls message and the adapter is
 * refreshed.
 */
package com.lanvetra;

import android.os.AsyncTask;

import java.util.Collections;

final class LoadRecordsTask extends AsyncTask {
	final RecordActivity activity;

	LoadRecordsTask(RecordActivity recordActivity) {
		this.activity = recordActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		this.activity.loadRecords();
		// Sorting finishes before onPostExecute notifies the adapter.
		Collections.sort(this.activity.records, this.activity.recordComparator);
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		// This runs on the UI thread, so the note and the adapter are touched only after the
		// background sort has finished.
		this.activity.emptyNote.setLineSpacing(0.0f, 1.2f);
		this.activity.emptyNote.setText("无最近通话记录");
		this.activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.emptyNote.setText("导入中...");
	}
}
