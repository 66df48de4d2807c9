package com.lanvetra;

final class BoxSetSizeListener implements SelectionListener
{
  final BoxSetActivity host;
  
  BoxSetSizeListener(BoxSetActivity activity)
  {
    host = activity;
  }
  
  @Override
  public final void onSelect(int color, int index)
  {
    if (index == 0)
    {
      host.bgColor = color;
      host.updateBgColorView();
      host.saveSettings();
      host.setPreviewMode(0);
    }
  }
}
