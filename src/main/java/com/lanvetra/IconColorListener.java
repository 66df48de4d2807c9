/*
 * Handles a pick from SettingsPanel's colour dialog. It closes the dialog, stores the colour and
 * refreshes its preview for tag 0 or 1, and saves the settings for any tag.
 */
package com.lanvetra;

// 选择颜色
final class IconColorListener implements SelectionListener {
    final SettingsPanel panel;

    IconColorListener(SettingsPanel p) {
        panel = p;
    }

    @Override
    public final void onSelect(int color, int tag) {
        // 关闭对话框
        panel.colorDialog.hide();
        // 更新
        if (tag == 0) {
            // 手电筒
            panel.lightColor = color;
            panel.updateLightPreview();
        } else if (tag == 1) {
            // 锁屏
            panel.lockColor = color;
            panel.updateLockPreview();
        }
        // 存储设置
        panel.saveSettings();
    }
}
