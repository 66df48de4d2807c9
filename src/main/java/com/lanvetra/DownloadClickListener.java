/*
 * Handles the download panel's button. In panel state 0, it shows progress at 0 and starts an apk
 * download for selectedPosition unless one is already running. In any other state, it hides the
 * panel and cancels the running apk download. The saved name joins package and versionCode, for
 * example "pkg_7.apk".
 */
package com.lanvetra;

import android.view.View;

// 安装按钮点击事件
final class DownloadClickListener implements View.OnClickListener {
    final MyAppActivity activity;

    DownloadClickListener(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.panelState == 0) {
            // 显示进度条
            activity.downloadProgress = 0;
            activity.updateDownloadPanel(1);
            // 下载文件
            AppInfo app = activity.apps.get(activity.selectedPosition);
            if (activity.apkThread == null) {
                String saveName = app.packageName + "_" + app.versionCode + ".apk";
                activity.apkThread = new DownloadThread(activity,
                        activity.selectedPosition,
                        app.downloadUrl,
                        saveName,
                        false);
            }
        } else {
            // 关闭取消（下载）
            activity.downloadPanel.setVisibility(View.GONE);
            // 取消线程
            if (activity.apkThread != null) {
                activity.apkThread.cancelled = true;
                // Clearing apkThread here lets a new download start before the cancelled thread
                // has finished running.
                activity.apkThread = null;
            }
        }
    }
}
