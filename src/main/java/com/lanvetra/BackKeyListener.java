/*
 * On a Back key-down, closes the VipOverlay content and consumes the event. Key-up events and all
 * other keys pass through unhandled.
 */
package com.lanvetra;

import android.view.KeyEvent;
import android.view.View;

// 返回键监听
final class BackKeyListener implements View.OnKeyListener {
    final VipOverlay activity;

    BackKeyListener(VipOverlay activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回
            activity.hideContent();
            return true;
        } else {
            return false;
        }
    }
}
