/*
 * Fetches the app list text on its own thread, started from the constructor, and decodes the body
 * as GBK. It posts the text as msg.obj of a what 0 message to activity.handler for AppListHandler
 * to parse. On a non-200 status, an error or an empty body, obj stays null. Setting cancelled
 * suppresses the message, and listThread is cleared last in every case.
 */
package com.lanvetra;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 抓取列表
 *
 */
final class FetchListThread extends Thread {
    // 线程使用
    final MyAppActivity activity;
    // 取消抓取列表
    boolean cancelled = false;

    public FetchListThread(MyAppActivity activity) {
        this.activity = activity;
        start();
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 0;
        Object result = null;
        try {
            // 需要获取的文件
            HttpGet get = new HttpGet("http://downloads.example/files/self_app_list.zip");
            // 获取连接参数
            HttpParams params = get.getParams();
            // 设置请求超时
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            // 设置读取超时
            HttpConnectionParams.setSoTimeout(params, 5000);
            // 执行请求
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            // A cancel raised while the request was running discards the response unread.
            if (cancelled) {
                // 停止
            } else {
                int code = response.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) {
                    // 获取返回数据(GBK中文)
                    result = EntityUtils.toString(response.getEntity(), "GBK");
                }
            }
        } catch (Exception e) {

        }
        // An empty body is treated like no data, so the handler sees a null obj.
        if (result != null && result.toString().length() > 0) {
            // 接收返回数据
            msg.obj = result;
        }
        if (!cancelled) {
            // 在handler中接受
            activity.handler.sendMessage(msg);
        }
        // 线程结束
        activity.listThread = null;
    }
}
