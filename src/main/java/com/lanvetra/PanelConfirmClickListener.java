/*
 * Parses the four fields; an empty or non-numeric field throws and shows the "can't be empty"
 * toast.
 */
package com.lanvetra;

import android.view.View;

final class PanelConfirmClickListener implements View.OnClickListener {
	final LightSettingsPanel panel;
	PanelConfirmClickListener(LightSettingsPanel panel){
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		try{
			int brightTime = Integer.parseInt(panel.brightEdit.getText().toString());//异常：将亮的时间转化为整形
			int darkTime = Integer.parseInt(panel.darkEdit.getText().toString());
			int blinkCount = Integer.parseInt(panel.blinkCountEdit.getText().toString());
			int pause = Integer.parseInt(panel.pauseEdit.getText().toString());
			// Example: bright 99, blink count 0 or pause 999 each give the range toast, and the
			// panel stays open.
			if(brightTime < 100 || darkTime < 100 || blinkCount <= 0 || pause < 1000) AppUtils.showToast(panel.panel.getContext(), "数值不符合，请看提示输入");
			else{
				// The listener gets the values before hide runs.
				panel.listener.onValuesSet(brightTime, darkTime, blinkCount, pause);
				panel.hide();
			}
		}catch(Exception e){
			AppUtils.showToast(panel.panel.getContext(), "不能为空");//提示不能为空
		}
	}

}
