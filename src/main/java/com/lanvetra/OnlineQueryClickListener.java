/*
 * Starts an online location lookup for a mobile number that local data left unknown, running
 * queryLocal first when no result exists yet.
 */
package com.lanvetra;

import android.view.View;

final class OnlineQueryClickListener implements View.OnClickListener {

    final NumberQueryPanel panel;

    OnlineQueryClickListener(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.needReset = true;
        
        // Any mark lookup is cancelled even when the click then only shows the wait note for a
        // running location lookup.
        panel.markQuery.cancel();
        if (panel.onlineQuery.thread != null) {
            panel.noteView.setText("稍等，在线查询中...");
            return;
        }
        boolean canOnlineQuery = panel.resultText.contains("未知");
        // Input with no result yet is resolved locally first, so only a local miss goes online.
        if (panel.inputNumber.length() > 0 && panel.resultText.length() == 0) {
            panel.queryLocal();
            canOnlineQuery = panel.resultText.contains("未知");
        }
        if (canOnlineQuery) {
            String mobileNumber = LocationLookup.mobileNumber(panel.inputNumber);
            if (mobileNumber == null) {
                panel.noteView.setText("请输入正确的手机号码");
                return;
            }
            panel.noteView.setText("在线查询中...");
            // Only the first 7 characters of the mobile number are sent.
            panel.onlineQuery.search(mobileNumber.substring(0, 7));
        }
    }
}
