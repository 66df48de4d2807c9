/*
 * Opens the update dialog on the AboutController's activity when the bound view is clicked.
 */
package com.lanvetra;

import android.view.View;

final class CheckUpdateClickListener implements View.OnClickListener
{
  final AboutController host;
  
  CheckUpdateClickListener(AboutController controller)
  {
    host = controller;
  }
  
  @Override
  public final void onClick(View view)
  {
    UpdateDialog.show(host.activity);
  }
}
