/*
 * Handles clicks on the floating box settings rows. Rows 0 and 3 toggle a flag, save the settings
 * and refresh the preview. Rows 1 and 4 open the option panel with id 0 for text size or id 1 for
 * shape. Row 2 opens the color panel with the current block color.
 */
package com.lanvetra;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener
{
	final BoxSetActivity2 activity;

	SettingsClickListener(final BoxSetActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		String compactStyle;
		switch (v.getId())
		{
			case R.id.set_item0:
				activity.showYidong = !activity.showYidong;
				activity.updateYidongCheck();
				activity.saveSettings();
				// The preview shows a fixed sample location in compact style.
				compactStyle = "广东.广州 移动";
				LocationTextStyler.applyCompactStyle(activity.boxPreview, compactStyle);
				break;

			case R.id.set_item1:
				// The id 0 comes back as itemType when a text size row is picked, and the current
				// size index is shown as checked.
				activity.optionPanel.show(0, "字体大小", BoxSetActivity2.textSizeNames, activity.textSizeIndex);
				break;

			case R.id.set_item2:
				activity.colorPanel.show(activity.blockColor, 0, "悬浮窗");
				break;

			case R.id.set_item3:
				activity.blockTrans = !activity.blockTrans;
				activity.updateTransCheck();
				activity.saveSettings();
				// Redraws the preview in small mode with the new transparency and the current
				// color and shape.
				activity.boxPreview.setSmallMode(activity.blockColor, activity.blockTrans, activity.blockShape);
				break;

			case R.id.set_item4:
				activity.optionPanel.show(1, "悬浮窗形状", BoxSetActivity2.shapeNames, activity.blockShape);
				break;

			default:
				break;
		}
	}

}
