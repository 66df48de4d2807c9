package com.lanvetra;

final class SaveTimesListener implements OnLightValuesListener {
	final MainSettingsPanel panel;
	
	SaveTimesListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}
	
	@Override
	public final void onValuesSet(int i, int i2, int i3, int i4) {
		if (this.panel.shanMode != 3) {
			this.panel.shanMode = 3;
			this.panel.refreshShanMode();
		}
		this.panel.shanOpenTime = i;
		this.panel.shanCloseTime = i2;
		this.panel.shanCaoTime = i3;
		this.panel.shanStopTime = i4;
		this.panel.saveSettings();
		AppUtils.showToast(this.panel.context, "已保存");
	}
}
