/*
 * Routes every click on the settings panel to the matching SettingsPanel action by view id,
 * reading and changing the panel's fields directly.
 */
package com.lanvetra;

import android.view.View;

// 点击事件
final class SettingsPanelClickListener implements View.OnClickListener {
    final SettingsPanel panel;

    SettingsPanelClickListener(SettingsPanel p) {
        panel = p;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 1000 is matched as a plain id value, not a resource id, and only hides the flash
            // overlay.
            case 1000:
                // 点击返回
                panel.hideFlashOverlay();
                break;
            // The colour is set before the overlay shows, so it appears white at once.
            case R.id.light_btn_screen:
                // 屏幕闪光
                panel.flashOverlay.setBackgroundColor(0xffffffff);
                panel.showFlashOverlay();
                break;
            case R.id.light_btn_police:
                // 警笛
                panel.handler.sendEmptyMessageDelayed(0, 5);
                panel.showFlashOverlay();
                break;
            case R.id.light_btn_color:
                // 彩灯
                panel.handler.sendEmptyMessageDelayed(1, 5);
                panel.showFlashOverlay();
                break;
            case R.id.set_item1:
                // 手电筒快捷方式
                SettingsPanel.createShortcut(panel.activity, 0);
                break;
            // The second argument tells the colour dialog which setting it edits: 0 here, 1 for
            // the lock colour.
            case R.id.set_item2:
                // 手电筒颜色
                panel.colorDialog.show(panel.lightColor, 0, "手电筒");
                break;
            case R.id.set_item3:
                // 锁屏激活
                if (panel.activated) {
                    panel.activated = false;
                    panel.updateActivatedCheck();
                    LockScreen.deactivate(panel.context);
                    AppUtils.showToast(panel.context, "已取消激活");
                } else {
                    // activated is not changed here, unlike the deactivate path, which clears it
                    // and refreshes the check at once.
                    LockScreen.activate(panel.activity);
                }
                break;
            case R.id.set_item4:
                // 锁屏快捷方式
                if (panel.activated) {
                    SettingsPanel.createShortcut(panel.activity, 1);
                } else {
                    AppUtils.showToast(panel.context, "请先激活");
                }
                break;
            case R.id.set_item5:
                // 锁屏颜色
                panel.colorDialog.show(panel.lockColor, 1, "锁屏");
                break;
            case R.id.set_item6:
                // 锁屏亮屏模式
                panel.lockLightMode = !panel.lockLightMode;
                // Saved before the check is redrawn, so the stored value and the UI agree.
                panel.saveSettings();
                // UI
                panel.updateLockLightCheck();
                break;
        }
    }
}
