/*
 * Downloads one URL into downloadDir on its own thread and reports through activity.handler. Icon
 * downloads post what 1 and apk downloads post what 2, with arg1 set to 1 when done or 0 on
 * failure. Apks also post what 2 / arg1 2 messages carrying the percent. The cancelled flag, set
 * from the UI thread, stops the read loop, deletes the partial file and suppresses the result.
 * Before posting, the thread clears its own slot, iconThread or apkThread, which AppListHandler
 * relies on to start the next queued icon.
 */
package com.lanvetra;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 */
final class DownloadThread extends Thread {
    // 线程使用
    final MyAppActivity activity;
    // 对应下载的列表index
    int position;
    // 取消下载
    volatile boolean cancelled = false;
    // 下载的地址|文件名
    String url, fileName;
    // 是否是下载icon资源
    boolean isImage;
    // 进度
    int progress;

    /**
     * The thread starts inside the constructor, so it is already running when the caller stores it
     * in iconThread or apkThread.
     */
    public DownloadThread(MyAppActivity activity, int position, String url, String fileName, boolean isImage) {
        this.activity = activity;
        this.position = position;
        this.url = url;
        this.fileName = fileName;
        this.isImage = isImage;
        start();
    }

    @Override
    public final void run() {
        Message msg = new Message();
        if (isImage) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            long startTime = System.currentTimeMillis();
            URL fileUrl = new URL(url);
            con = (HttpURLConnection) fileUrl.openConnection();
            con.setDoInput(true);
            // 设置连接超时（连接前设置才生效）
            con.setConnectTimeout(10000);
            // 设置读取超时
            con.setReadTimeout(5000);
            con.connect();
            is = con.getInputStream();
            // A cancel raised during connecting skips creating and writing the file entirely.
            if (!cancelled) {
                // 目录不存在则建立
                File rootFile = new File(MyAppActivity.downloadDir);
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                // 下载到的文件
                File file = new File(MyAppActivity.downloadDir + fileName);
                // 删除旧的
                if (file.exists()) {
                    // An existing file with the same name is replaced, so downloading the same
                    // version again overwrites it.
                    file.delete();
                }
                // 文件大小
                int fileSize = con.getContentLength();
                // 文件位置
                os = new FileOutputStream(file);
                // 读取流到输出（文件）
                byte[] buffer = new byte[1024];
                int len = 0, count = 0;
                // 循环
                while (!cancelled && (len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    if (!isImage) {
                        // 下载进度
                        count += len;
                        // The percent is count over Content-Length; for example, 51200 of 204800
                        // bytes gives 25. It is capped at 99 so the done message is what ends the
                        // bar, and a message goes out only when the whole percent rises. An
                        // unknown length of -1 gives a negative percent, so no progress is posted.
                        int percent = (int) ((count * 1.0f / fileSize) * 100);
                        if (percent >= 100) {
                            percent = 99;
                        }
                        if (percent > progress) {
                            progress = percent;
                            // 显示进度
                            Message progressMsg = new Message();
                            progressMsg.what = 2;
                            progressMsg.arg1 = 2;
                            progressMsg.arg2 = progress;
                            // 在handler中接受
                            activity.handler.sendMessage(progressMsg);
                        }
                    }
                }
                os.flush();
                // 关闭文件
                os.close();
                // 关闭流
                is.close();
                // A cancel during the loop leaves a partial file, which is removed here. The done
                // fields are still set below, but the send step skips them.
                if (cancelled) {
                    file.delete();
                }
                msg.arg1 = 1;
                msg.obj = fileName;
                // 至少间隔100ms
                long elapsed = System.currentTimeMillis() - startTime;
                // Results are posted no sooner than 100 ms after the start; for example, a
                // download finished in 30 ms sleeps 70 ms.
                if (elapsed < 100) {
                    sleep(100 - elapsed);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a timeout or a bad URL, reports arg1 0. AppListHandler treats
            // this as a failed install for apks and as nothing to draw for icons.
            msg.arg1 = 0;
        } finally {
            // 出错或取消时也关闭文件、流和连接
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (Exception e) {
            }
            if (con != null) con.disconnect();
        }
        // 线程结束（先于结果消息：handler收到图标结果时据此启动队列中的下一个）
        if (isImage) {
            activity.iconThread = null;
        } else {
            activity.apkThread = null;
        }
        // With cancelled set, nothing is posted, so the handler neither updates the UI nor starts
        // another queued icon for this run.
        if (!cancelled) {
            // 接收下载结果
            msg.arg2 = position;
            // 在handler中接受
            activity.handler.sendMessage(msg);
        }
    }
}
