/*
 * Applies results from the worker threads on the handler's thread, switching on msg.what: 0 parses
 * the fetched list text into apps, 1 ends an icon download and starts the next queued one, and 2
 * reports apk progress, completion or failure. arg1 carries the outcome and arg2 the list position
 * or the percent. iconQueue holds the positions still waiting, and iconThread is the one running
 * icon worker.
 */
package com.lanvetra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 处理列表、图标和安装包的消息
 */
final class AppListHandler extends Handler {
    final MyAppActivity activity;

    AppListHandler(MyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // When FetchListThread got no data, msg.obj is null, so indexOf throws at once and the
            // list stays as it was.
            try {
                // Each record ends with "+" and holds five "-"-separated fields; for example,
                // "a-3-1-i-d+" gives package "a", versionCode 3, iconVersion 1, icon address "i"
                // and download address "d".
                String content = (String) msg.obj, sep = "+", sep2 = "-";
                int p = 0;
                while (true) {
                    p = content.indexOf(sep);
                    // Parsing stops when no "+" remains or when one comes first, so any text after
                    // the last "+" is dropped. A short or non-numeric record throws, which keeps
                    // only the entries added before it.
                    if (p <= 0) {
                        break;
                    } else {
                        String temp = content.substring(0, p);
                        content = content.substring(p + 1);
                        String[] groups = temp.split(sep2);
                        AppInfo app = new AppInfo(activity);
                        // 包名
                        app.packageName = groups[0];
                        // 安装包版本
                        app.versionCode = Integer.parseInt(groups[1]);
                        // 图标版本
                        app.iconVersion = Integer.parseInt(groups[2]);
                        // 图标地址
                        app.iconUrl = groups[3];
                        // 下载地址
                        app.downloadUrl = groups[4];
                        // 添加到列表
                        activity.apps.add(app);
                    }
                }
            } catch (Exception e) {

            }
            activity.adapter.notifyDataSetChanged();
            // If apps is still empty after parsing, whether from no data or a bad first record,
            // the failure text is shown.
            if (activity.apps.size() == 0) {
                activity.statusText.setText("列表获取失败，请检查网络");
            }
        } else if (msg.what == 1) {
            // 更新图标
            if (msg.arg1 == 1) {
                try {
                    int first = activity.listView.getFirstVisiblePosition();
                    int index = msg.arg2;
                    // bias is the row's index among the visible child views. A negative bias means
                    // the row has scrolled above the screen, so only the queue moves on.
                    int bias = index - first;
                    if (bias >= 0) {
                        View item = activity.listView.getChildAt(bias);
                        AppViewHolder holder = (AppViewHolder) item.getTag();

                        AppInfo app = activity.apps.get(index);
                        // 拼接缓存文件名
                        String cacheName = app.packageName + "_" + app.iconVersion + ".img";
                        MyAppActivity.removeCachedIcon(cacheName);
                        // 读取图标
                        Bitmap bitmap = MyAppActivity.loadIcon(cacheName);
                        // 设置图标
                        activity.bindIcon(bitmap, holder);
                        // 显示UI
                        holder.icon.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {

                }
            }
            // 清除下载状态
            activity.iconQueue.remove(Integer.valueOf(msg.arg2));
            // 队列中继续执行
            if (activity.iconQueue.size() > 0 && activity.iconThread == null) {
                // 队列中第一个
                int wait = activity.iconQueue.get(0);
                AppInfo app = activity.apps.get(wait);
                // 拼接缓存文件名
                String cacheName = app.packageName + "_" + app.iconVersion + ".img";
                // DownloadThread clears iconThread before posting, so the queue head starts here
                // right away. The finished position was removed by value, not by index. The cache
                // name ties the file to the icon version, for example "pkg_2.img".
                activity.iconThread = new DownloadThread(activity, wait, app.iconUrl, cacheName, true);
            }
        } else if (msg.what == 2) {
            // 更新下载进度或下载完成（安装）
            if (msg.arg1 == 1) {
                // 下载完成（安装）
                activity.downloadPanel.setVisibility(View.GONE);
                // 安装包路径
                String apkFile = MyAppActivity.downloadDir + msg.obj;
                // The apk under downloadDir, named by msg.obj, is opened by file URI with the
                // package-archive MIME type so that the system installer handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkFile),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else if (msg.arg1 == 2) {
                // 进度
                activity.downloadProgress = msg.arg2;
                activity.updateDownloadPanel(1);
            } else {
                // Any other arg1, which DownloadThread sets to 0 on an exception, hides the panel
                // and reports failure.
                activity.downloadPanel.setVisibility(View.GONE);
                AppUtils.showToast(activity.getApplicationContext(), "安装包下载失败");
            }
        }
    }
}
