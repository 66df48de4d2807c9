/*
 * Handles the keypad keys and the result view of NumberQueryPanel through one switch on the
 * clicked view id: digits append, delete removes the last character, paste replaces the input with
 * clipboard digits, query runs the local lookup, and tapping the result copies it.
 */
package com.lanvetra;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

final class PadClickListener implements View.OnClickListener {

    final NumberQueryPanel panel;

    PadClickListener(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.number_result:
            // Copies the shown text, number line included, only once resultText exists; the check
            // on s skips an empty view.
            if (panel.resultText.length() > 0) {
                String s = panel.resultView.getText().toString();
                if (s != null && s.length() > 0) {
                    ClipboardManager clip = (ClipboardManager)panel.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(s);
                    AppUtils.showToast(panel.context, "已复制");
                }
            }
            break;
        case R.id.number_1:
            panel.appendDigit(1);
            break;
        case R.id.number_2:
            panel.appendDigit(2);
            break;
        case R.id.number_3:
            panel.appendDigit(3);
            break;
        case R.id.number_4:
            panel.appendDigit(4);
            break;
        case R.id.number_5:
            panel.appendDigit(5);
            break;
        case R.id.number_6:
            panel.appendDigit(6);
            break;
        case R.id.number_7:
            panel.appendDigit(7);
            break;
        case R.id.number_8:
            panel.appendDigit(8);
            break;
        case R.id.number_9:
            panel.appendDigit(9);
            break;
        case R.id.number_0:
            panel.appendDigit(0);
            break;
        case R.id.number_clip:
            // Any failure while reading the clipboard ends in the catch, which asks the user to
            // type instead.
            try {
                ClipboardManager clip = (ClipboardManager)panel.context.getSystemService(Context.CLIPBOARD_SERVICE);
                String s = clip.getText().toString();
                s = s.trim();
                if (s != null && s.length() > 0) {
                    // Text is cut to 20 characters before filtering, so at most 20 digits or plus
                    // signs reach the input.
                    int maxLen = 20;
                    if (s.length() > maxLen) {
                        s = s.substring(0, maxLen);
                    }
                    // 只保留数字和加号
                    String buffer = "";
                    for (int i = 0; i < s.length(); i++) {
                        String ch  = s.substring(i, i + 1);
                        // Keeps ASCII digits and "+", so "+86 138-0013-8000" becomes
                        // "+8613800138000".
                        if (ch.compareTo("0") >= 0 && ch.compareTo("9") <= 0) {
                            buffer += ch;
                        }
                        else if (ch.equals("+")) {
                            buffer += ch;
                        }
                    }
                    // setInput replaces the input rather than appending; if nothing numeric
                    // remains the input becomes empty and the hint shows.
                    panel.setInput(buffer);
                }
            }
            catch (Exception e) {
                panel.noteView.setText("粘贴失败，请输入");
            }
            break;
        case R.id.number_delete:
            // Delete on empty input does nothing; each press removes one character and clears any
            // shown result through setInput.
            if (panel.inputNumber.length() > 0) {
                panel.setInput(panel.inputNumber.substring(0, panel.inputNumber.length() - 1));
            }
            break;
        case R.id.number_query:
            // Runs only with input and no resolved result, so pressing query again after a
            // successful lookup does nothing.
            if (panel.inputNumber.length() > 0 && (panel.resultText.length() == 0 || panel.resultText.contains("未知"))) {
                panel.queryLocal();
            }
            break;
        }
    }
}
