package com.lanvetra;

import android.view.View;

final class CopyClickListener implements View.OnClickListener
{
  final AboutController host;
  
  CopyClickListener(AboutController controller)
  {
    host = controller;
  }
  
  @Override
  public final void onClick(View view)
  {
    UpdateDialog.show(host.activity);
  }
}
