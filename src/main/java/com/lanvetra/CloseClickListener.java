/*
 * Closes the host activity when the view it is attached to is clicked.
 */
package com.lanvetra;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
  final BoxSetActivity host;
  
  CloseClickListener(BoxSetActivity activity)
  {
    host = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Nothing is saved here, so settings changes must already be saved when they are made.
    host.finish();
  }
}
