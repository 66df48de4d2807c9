/*
 * Sends each click on the settings screen by view id to the host: it toggles a flag, opens the
 * option or colour panels with their current values, or deletes the user background. Steps that
 * change settings save them and then re-apply the current preview mode so the preview matches.
 */
package com.lanvetra;

import android.view.View;

import java.io.File;

final class BoxSetMenuClickListener implements View.OnClickListener
{
  final BoxSetActivity host;
  
  BoxSetMenuClickListener(BoxSetActivity activity)
  {
    host = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // The order toggle, refresh check, save, redraw makes the stored value and the preview agree
    // before the next click.
    case R.id.set_item0: 
      host.showYidong = (!host.showYidong);
      host.updateYidongCheck();
      host.saveSettings();
      host.setPreviewMode(host.previewMode);
      break;
    case R.id.set_item1: 
      host.openImageFix();
      break;
    case R.id.box_preview: 
      host.setPreviewMode(-1);
      break;
    case R.id.set_item2: 
      // The first argument is the option id that BoxSetChangeListener later branches on, so ids 0,
      // 1 and 2 here must stay in step with it.
      host.optionPanel.show(0, "字体大小", BoxSetActivity.textSizeNames, host.textSize);
      break;
    case R.id.set_item3: 
      host.optionPanel.show(1, "文字位置", BoxSetActivity.positionNames, host.textPos);
      break;
    case R.id.set_item5: 
      host.optionPanel.show(2, "颜色透明度", BoxSetActivity.alphaNames, host.bgAlpha);
      break;
    case R.id.set_item4: 
      host.colorPanel.show(host.bgColor, 0, "普通");
      break;
    case R.id.delete_btn: 
      // The preview's bitmap is freed before its backing file is deleted, and setPreviewMode then
      // redraws the preview without that file.
      host.boxPreview.freeBitmap();
      String str = String.valueOf(AppUtils.backgroundDir) + "user_bg";
      new File(str).delete();
      host.setPreviewMode(host.previewMode);
    }
  }
}
