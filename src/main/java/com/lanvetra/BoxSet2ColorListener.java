/*
 * Colour-pick callback for BoxSetActivity2. Index 0 stores the block colour and refreshes the
 * colour view and the small-mode preview; the settings are then saved for any index.
 */
package com.lanvetra;

final class BoxSet2ColorListener implements SelectionListener
{
  final BoxSetActivity2 host;
  
  BoxSet2ColorListener(BoxSetActivity2 activity)
  {
    host = activity;
  }
  
  @Override
  public final void onSelect(int color, int index)
  {
    if (index == 0)
    {
      host.blockColor = color;
      host.updateColorView();
      host.boxPreview.setSmallMode(host.blockColor, host.blockTrans, host.blockShape);
    }
    host.saveSettings();
  }
}
