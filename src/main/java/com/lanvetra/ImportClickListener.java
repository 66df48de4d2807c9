/*
 * When the import button is clicked, calls openRecordList with true on the panel's StartActivity.
 */
package com.lanvetra;

import android.view.View;

final class ImportClickListener implements View.OnClickListener {

    final NumberQueryPanel panel;

    ImportClickListener(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.activity.openRecordList(true);
    }
}
