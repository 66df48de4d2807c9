/*
 * Closes the host activity when the view it is attached to is clicked.
 */
package com.lanvetra;

import android.view.View;

final class BoxSet2CloseClickListener implements View.OnClickListener
{
  final BoxSetActivity2 host;
  
  BoxSet2CloseClickListener(BoxSetActivity2 activity)
  {
    host = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Only the host activity finishes, because the listener keeps a reference to it and to nothing
    // else.
    host.finish();
  }
}
