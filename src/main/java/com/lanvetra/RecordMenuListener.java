package com.lanvetra;

import android.content.Intent;
import android.net.Uri;

/**
 * Handles the record menu. Only group 0 acts: option 0 opens the dialer for the selected number,
 * and option 1 returns that number to the caller.
 */
final class RecordMenuListener implements OptionSelectionListener {
  final RecordActivity activity;
  
  RecordMenuListener(RecordActivity recordActivity) {
    this.activity = recordActivity;
  }
  
  @Override
  public final void onSelect(int i, int i2) {
    // The panel is hidden before anything else, so it also closes for options that do nothing.
    this.activity.slidePanel.hide(false);
    if (i == 0) {
      if (i2 == 0) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + ((RecordItem) this.activity.records.get(this.activity.selectedPosition)).number));
        this.activity.startActivity(intent);
      } else if (i2 == 1) {
        Intent intent2 = new Intent();
        intent2.putExtra("queryNumber", ((RecordItem) this.activity.records.get(this.activity.selectedPosition)).number);
        // Result code -1 is RESULT_OK; the number travels under the "queryNumber" extra.
        this.activity.setResult(-1, intent2);
        this.activity.finish();
      }
    }
  }
}
