/*
 * Handles taps on the app list. If the tapped app's installed version is below the listed
 * versionCode, it records the position and opens the download panel in state 0. Otherwise it shows
 * a toast.
 */
package com.lanvetra;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击事件
 *
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final MyAppActivity activity;

    AppItemClickListener(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo app = activity.apps.get(position);
        String packageName = app.packageName;
        // app已安装版本
        int currentVersion = activity.getInstalledVersion(packageName);
        // app最新版本号
        int latestVersion = app.versionCode;
        if (currentVersion < latestVersion) {
            // 当前版本低于最新版本
            activity.selectedPosition = position;
            activity.updateDownloadPanel(0);
        } else {
            AppUtils.showToast(activity.getApplicationContext(), "应用已安装");
        }
    }
}
