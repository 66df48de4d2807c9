/*
 * Applies a choice from the host's option panel. It closes the panel, writes the value into text
 * size, text position or background alpha by option id, updates that label, saves, and re-applies
 * the current preview mode.
 */
package com.lanvetra;

final class BoxSetChangeListener implements OptionSelectionListener
{
  final BoxSetActivity host;
  
  BoxSetChangeListener(BoxSetActivity activity)
  {
    host = activity;
  }
  
  @Override
  public final void onSelect(int option, int value)
  {
    host.optionPanel.hide(true);
    // Ids 0, 1 and 2 match the ids BoxSetMenuClickListener passes to optionPanel.show; another id
    // skips the field update but still saves.
    if (option == 0)
    {
      host.textSize = value;
      host.updateTextSizeText();
    }
    else if (option == 1)
    {
      host.textPos = value;
      host.updatePosText();
    }
    else if (option == 2)
    {
      host.bgAlpha = value;
      host.updateAlphaText();
    }
    host.saveSettings();
    // Re-applying the unchanged previewMode redraws the preview with the newly saved value.
    host.setPreviewMode(host.previewMode);
  }
}
