/*
 * Handles taps on record rows: in pick mode the tapped record's number is returned as the
 * queryNumber extra with RESULT_OK and the screen closes; otherwise the row position goes into
 * selectedPosition and slidePanel.show is called with the title 选择操作 and RecordActivity.actions.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final RecordActivity activity;

    RecordItemClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
        if (activity.pickForQuery) {
            Intent intent = new Intent();
            RecordItem item = activity.records.get(index);
            intent.putExtra("queryNumber", item.number);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else {
            activity.selectedPosition = index;
            activity.slidePanel.show(0, "选择操作", RecordActivity.actions, -1);
        }
    }
}
