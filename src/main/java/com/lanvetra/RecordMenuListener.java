/*
 * Acts on a menu choice for the selected row after hiding the slide panel. Item 0 opens the dialer
 * prefilled with the record's number. Item 1 returns that number to the caller under queryNumber
 * with RESULT_OK and closes the activity.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class RecordMenuListener implements OptionSelectionListener {
  final RecordActivity activity;
  
  RecordMenuListener(RecordActivity recordActivity) {
    this.activity = recordActivity;
  }
  
  @Override
  public final void onSelect(int itemType, int itemIndex) {
    this.activity.slidePanel.hide(false);
    if (itemType == 0) {
      if (itemIndex == 0) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + this.activity.records.get(this.activity.selectedPosition).number));
        this.activity.startActivity(intent);
      } else if (itemIndex == 1) {
        Intent result = new Intent();
        result.putExtra("queryNumber", this.activity.records.get(this.activity.selectedPosition).number);
        this.activity.setResult(Activity.RESULT_OK, result);
        this.activity.finish();
      }
    }
  }
}
