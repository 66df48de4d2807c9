/*
 * Refreshes one visible row of the record list per message, with msg.what as the record index. It
 * turns the index into a child view by subtracting the first visible position, then writes the
 * record's displayName into the row holder and, when the record has no location, its number into
 * the location view.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RecordListHandler extends Handler {

    final RecordActivity activity;

    RecordListHandler(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            int firstVisiblePos = activity.listView.getFirstVisiblePosition();
            int index = msg.what;
            // Rows above the visible range are skipped; a row below it gives no child, and that or
            // any other error lands in the catch, so off-screen updates are dropped.
            if (index - firstVisiblePos >= 0) {
                RecordItem item = activity.records.get(index);
                View view = activity.listView.getChildAt(index - firstVisiblePos);
                RecordViewHolder holder = (RecordViewHolder) view.getTag();
                holder.numberView.setText(item.displayName);
                if (item.location == null || item.location.length() == 0) {
                    holder.locationView.setText(item.number);
                }
            }
        }
        catch (Exception e) {
            // don't care
        }
    }
}
