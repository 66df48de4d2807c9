/*
 * Empties the record screen by clearing the shared records list, telling the adapter to redraw,
 * then deleting a fixed file under NumberQueryPanel.recordDir if it exists.
 */
package com.lanvetra;

import android.view.View;

import java.io.File;

final class ClearRecordsClickListener implements View.OnClickListener {

    final RecordActivity activity;

    ClearRecordsClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.records.clear();
        activity.adapter.notifyDataSetChanged();
        File file = new File(NumberQueryPanel.recordDir + "com.da.showincome");
        if (file.exists()) {
            file.delete();
        }
    }
}
