/*
 * Opens MyHelpActivity when the view it is attached to is clicked, starting it from the
 * controller's context.
 */
package com.lanvetra;

import android.content.Intent;
import android.view.View;

final class HelpClickListener implements View.OnClickListener
{
  final AboutController host;
  
  HelpClickListener(AboutController controller)
  {
    host = controller;
  }
  
  @Override
  public final void onClick(View view)
  {
    // An explicit Intent is built from the controller's context each time, so every click starts
    // MyHelpActivity again.
    Intent intent = new Intent(host.context, MyHelpActivity.class);
    host.context.startActivity(intent);
  }
}
