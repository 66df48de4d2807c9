/*
 * Applies a choice from the panel's choice dialog. Type 0 stores the index as shanMode and
 * refreshes it, and every choice then saves the settings.
 */
package com.lanvetra;

final class PanelChoiceListener implements OptionSelectionListener {
	final MainSettingsPanel panel;

	PanelChoiceListener(MainSettingsPanel settingsPanel) {
		this.panel = settingsPanel;
	}

	@Override
	public final void onSelect(int itemType, int itemIndex) {
		this.panel.choiceDialog.hide(true);
		if (itemType == 0) {
			this.panel.shanMode = itemIndex;
			this.panel.refreshShanMode();
		}
		this.panel.saveSettings();
	}
}
