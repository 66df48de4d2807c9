/*
 * One click handler for every row of MainSettingsPanel, choosing its action by the clicked view's
 * id. Checkbox rows flip a flag, then save it and redraw it. The other rows open a box style page,
 * the choice or input dialog, the record list, or the trial page.
 */
package com.lanvetra;

import android.content.Intent;
import android.view.View;

final class MainSettingsClickListener implements View.OnClickListener{
	final MainSettingsPanel settings;
	
	MainSettingsClickListener(MainSettingsPanel settings){
		this.settings = settings;
	}

	public final void onClick(View v){
		switch(v.getId()){
		case R.id.set_item0:
			settings.showOpen = !settings.showOpen;
			settings.refreshShowOpen();
			settings.saveSettings();
			break;
		case R.id.set_item1:
			settings.topShow = !settings.topShow;
			settings.saveSettings();
			settings.refreshTopShow();
			// Overlay permission is requested only when the option is turned on.
			if(settings.topShow){
				settings.activity.requestOverlayPermission();
			}
			break;
		case R.id.set_item3:
			settings.bigBox = !settings.bigBox;
			settings.saveSettings();
			settings.refreshBigBox();
			break;
		case R.id.set_item4:
			// The style page follows the current bigBox setting: BoxSetActivity for the big box,
			// BoxSetActivity2 otherwise.
			if(settings.bigBox){
				settings.context.startActivity(new Intent(settings.context,BoxSetActivity.class));
			}else{
				settings.context.startActivity(new Intent(settings.context,BoxSetActivity2.class));
			}
			break;
		case R.id.set_item5:
			settings.shanIncome = !settings.shanIncome;
			settings.saveSettings();
			settings.refreshShanIncome();
			break;
		case R.id.set_item11:
			settings.shanOutgo = !settings.shanOutgo;
			settings.refreshShanOutgo();
			settings.saveSettings();
			break;
		case R.id.set_item6:
			// Passes the current shanMode along with modeNames; the pick comes back through
			// PanelChoiceListener.
			settings.choiceDialog.show(0,"闪烁规则",MainSettingsPanel.modeNames,settings.shanMode);
			break;
		case R.id.set_item7:
			// The dialog starts from the four stored timings, in defaultTimes order.
			settings.inputDialog.show(settings.shanOpenTime,settings.shanCloseTime,settings.shanCaoTime,settings.shanStopTime);
			break;
		case R.id.set_item8:
			settings.onlyLockShan = !settings.onlyLockShan;
			settings.saveSettings();
			settings.refreshOnlyLockShan();
			break;
		case R.id.set_item9:
			settings.onlyNightShan = !settings.onlyNightShan;
			settings.saveSettings();
			settings.refreshOnlyNightShan();
			break;
		case R.id.set_item10:
			settings.activity.openRecordList(false);
			break;
		case R.id.try_btn:
			settings.context.startActivity(new Intent(settings.context,TryActivity.class));
			break;
		}
	}

}
