/*
 * Stops icon work and clears downloaded files. It flags the running icon thread as cancelled,
 * empties the pending icon queue, then deletes every plain file in downloadDir, including saved
 * apks, while leaving subdirectories.
 */
package com.lanvetra;

import android.view.View;

import java.io.File;

// 清理缓存
final class ClearCacheClickListener implements View.OnClickListener {
    final MyAppActivity activity;

    ClearCacheClickListener(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            AppUtils.showToast(activity.getApplicationContext(), "已清理缓存");
            // 清除下载队列
            if (activity.iconThread != null) {
                // A cancelled DownloadThread stops reading, deletes its partial file and posts no
                // result.
                activity.iconThread.cancelled = true;
            }
            activity.iconQueue.clear();
            // 删除缓存文件
            File dir = new File(MyAppActivity.downloadDir);
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
    }
}
