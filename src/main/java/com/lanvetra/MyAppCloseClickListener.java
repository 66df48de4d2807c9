/*
 * Back-button handler for MyAppActivity: any click finishes the activity it was constructed with.
 */
package com.lanvetra;

import android.view.View;

// 关闭
final class MyAppCloseClickListener implements View.OnClickListener {
    final MyAppActivity activity;

    MyAppCloseClickListener(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
