package com.lanvetra;

import android.view.View;

// 关闭
final class CloseClickListener2 implements View.OnClickListener {
    final MyAppActivity activity;

    CloseClickListener2(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
