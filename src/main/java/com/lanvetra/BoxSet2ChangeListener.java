/*
 * Reacts to a choice in the host's option panel. It closes the panel, stores the chosen value in
 * the host field that matches the option id, refreshes that label, saves the settings and restyles
 * the preview with a fixed sample text.
 */
package com.lanvetra;

final class BoxSet2ChangeListener implements OptionSelectionListener
{
  final BoxSetActivity2 host;
  
  BoxSet2ChangeListener(BoxSetActivity2 activity)
  {
    host = activity;
  }
  
  @Override
  public final void onSelect(int option, int value)
  {
    // The panel is closed first, for every option id, so even an unknown id leaves no panel open.
    host.optionPanel.hide(true);
    // Option ids 0 and 1 must match the ids the host passes when it opens the panel; any other id
    // changes no field but still saves and restyles.
    if (option == 0)
    {
      host.textSizeIndex = value;
      host.updateTextSizeText();
    }
    else if (option == 1)
    {
      host.blockShape = value;
      host.updateShapeText();
    }
    host.saveSettings();
    // The preview is restyled after saving so that it shows the text size and shape just stored.
    LocationTextStyler.applyCompactStyle(host.boxPreview, "广东.广州 移动");
  }
}
