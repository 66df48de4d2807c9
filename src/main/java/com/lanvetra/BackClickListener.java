/*
 * Closes the record screen when its back control is clicked, by finishing the RecordActivity it
 * holds.
 */
package com.lanvetra;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final RecordActivity activity;

    BackClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
