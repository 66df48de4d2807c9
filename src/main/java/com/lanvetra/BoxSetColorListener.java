/*
 * Colour-pick callback for BoxSetActivity. Only index 0 does anything: it stores the background
 * colour, refreshes its view, saves and switches the preview to mode 0.
 */
package com.lanvetra;

final class BoxSetColorListener implements SelectionListener
{
  final BoxSetActivity host;
  
  BoxSetColorListener(BoxSetActivity activity)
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
