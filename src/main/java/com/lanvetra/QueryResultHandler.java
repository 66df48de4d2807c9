/*
 * Writes online lookup results into NumberQueryPanel. Message what 1 carries a result with
 * optional company info and mark, 0 means the server had no data, and any other value a network
 * failure. When the number has a carrier and local data has no location, the online result is
 * saved with saveRecord. Every message ends with needReset set.
 */
package com.lanvetra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

final class QueryResultHandler extends Handler { 
    
    final NumberQueryPanel panel;

    QueryResultHandler(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        String number = bundle.getString("number");
        // A non-empty carrier means the number is cut to 7 characters below, so it must be at least
        // that long.
        String carrier = LocationLookup.carrierOf(number);

        if (msg.what == 1) {
            String result = bundle.getString("result");
            String info = bundle.getString("info");
            String mark = bundle.getString("mark");
            String box = "";
            // info is wrapped in a coloured font tag and followed by a line break, forming the
            // first line of the box.
            if (info != null && info.length() > 0) {
                box = "<font color='#0099ff'>" + info + "</font><br/>";
            }
            // mark is split as label,count: e.g. label,12 gives 已有12人标记为label; a mark of three
            // characters or fewer is left out.
            if (mark != null && mark.length() > 3) {
                String[] parts = mark.split(",");
                box += "已有<font color='red'>" + parts[1] + "</font>人标记为<font color='red'>" + parts[0] + "</font>";
            }

            // The carrier follows the result after a space; with both empty this is a single
            // space, turned into 特殊号码 below.
            panel.resultText = result + " " + carrier;
            String displayText;
            // With a carrier only the 7-character prefix is shown, unless the box has content, in
            // which case the full number is shown.
            if (carrier.length() > 0) {
                displayText = number.substring(0, 7) + "<br/>" + panel.resultText + "<br/>" + box;
                if (box.length() > 0) {
                    displayText = number + "<br/>" + panel.resultText + "<br/>" + box;
                }
                panel.resultView.setText(Html.fromHtml(displayText));

                LocationLookup lookup = LocationLookup.get(panel.context);
                // A known local location gives just a note; otherwise the 7-character prefix and
                // the online result are written with saveRecord.
                String localLocation = lookup.lookup(number, false, false);

                if (localLocation.length() != 0 && !localLocation.contains("未知")) {
                    panel.noteView.setText("已查询，点击结果可复制");
                }
                else {
                    if (NumberQueryPanel.saveRecord(number.substring(0, 7), result)) {
                        panel.noteView.setText("已保存归属地，点击结果可复制");
                    }
                    else {
                        panel.noteView.setText("保存失败，点击结果可复制");
                    }
                }
            }
            else {
                // An empty result plus an empty carrier leaves just " " (length 1), which is shown as
                // 特殊号码.
                if (panel.resultText.length() == 1) {
                    panel.resultText = "特殊号码";
                }
                displayText = number + "<br/>" + panel.resultText + "<br/>" + box;
                panel.resultView.setText(Html.fromHtml(displayText));
                panel.noteView.setText("已查询，点击结果可复制");
            }
        }
        else {
            // On a miss or failure the number, cut to 7 characters when it has a carrier, is shown
            // above 未知归属地, so the online and mark buttons still treat it as unresolved.
            panel.resultText = "未知归属地";
            if (carrier.length() > 0) {
                panel.resultView.setText(number.substring(0, 7) + "\n" + panel.resultText);
            }
            else {
                panel.resultView.setText(number + "\n" + panel.resultText);
            }
            if (msg.what == 0) {
                panel.noteView.setText("查询不到，服务器暂无数据");
            }
            else {
                panel.noteView.setText("网络连接失败");
            }
        }
        // Set last, so the next digit clears this result and the mark button runs again only if
        // the result is unknown.
        panel.needReset = true;
    }

}
