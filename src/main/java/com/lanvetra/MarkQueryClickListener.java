/*
 * Starts an online lookup of mark information for the typed number, after cancelling any running
 * location lookup; the answer comes back through the QueryResultHandler the panel gave its
 * helpers.
 */
package com.lanvetra;

import android.view.View;

final class MarkQueryClickListener implements View.OnClickListener {

    final NumberQueryPanel panel;

    MarkQueryClickListener(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // Runs only for a fresh query (needReset false) or when the last result is unknown, so
        // clicking again on a finished result does nothing.
        if (!panel.needReset || panel.resultText.contains("未知")) {
            panel.needReset = true;
            if (panel.inputNumber.length() < 7) {
                panel.noteView.setText("请正确输入号码");
                return;
            }
            panel.resultView.setText("");
            panel.onlineQuery.cancel();
            if (panel.markQuery.thread != null) {
                panel.noteView.setText("稍等，在线查询中...");
            }
            else {
                String queryNumber = LocationLookup.mobileNumber(panel.inputNumber);
                if (queryNumber != null) {
                    // 补足到11位
                    while (queryNumber.length() < 11) {
                        queryNumber += "0";
                    }
                }
                else {
                    queryNumber = panel.inputNumber;
                }
                panel.noteView.setText("在线查询标记信息中...");
                panel.markQuery.search(queryNumber);
            }
        }
    }
}
