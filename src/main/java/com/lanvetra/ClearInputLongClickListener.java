/*
 * Long-pressing the delete key clears the whole input through setInput; returning true consumes
 * the press, so no click also fires.
 */
package com.lanvetra;

import android.view.View;

final class ClearInputLongClickListener implements View.OnLongClickListener {

    final NumberQueryPanel panel;

    ClearInputLongClickListener(NumberQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onLongClick(View v) {
        panel.setInput("");
        return true;
    }
}
