/*
 * Stores the four timing values chosen in the light-values dialog. Custom values force shanMode to
 * 3, and the mode is refreshed only when it changes. The settings are then saved and a saved toast
 * is shown.
 */
package com.lanvetra;

final class SaveTimesListener implements OnLightValuesListener {
	final MainSettingsPanel panel;
	
	SaveTimesListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}
	
	@Override
	public final void onValuesSet(int brightTime, int darkTime, int blinkCount, int pauseTime) {
		if (this.panel.shanMode != 3) {
			this.panel.shanMode = 3;
			this.panel.refreshShanMode();
		}
		this.panel.shanOpenTime = brightTime;
		this.panel.shanCloseTime = darkTime;
		this.panel.shanCaoTime = blinkCount;
		this.panel.shanStopTime = pauseTime;
		this.panel.saveSettings();
		AppUtils.showToast(this.panel.context, "已保存");
	}
}
