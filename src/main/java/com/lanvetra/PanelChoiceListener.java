package com.lanvetra;

/**
 * Only group 0 changes shanMode, but settings are saved on every selection.
 */
final class PanelChoiceListener implements OptionSelectionListener {
	final MainSettingsPanel panel;

	PanelChoiceListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}

	@Override
	public final void onSelect(int i, int i2) {
		this.panel.choiceDialog.hide(true);
		if (i == 0) {
			this.panel.shanMode = i2;
			this.panel.refreshShanMode();
		}
		this.panel.saveSettings();
	}
}
