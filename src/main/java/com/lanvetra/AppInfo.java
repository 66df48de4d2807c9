/*
 * One fetched list entry: package name, apk and icon versions, icon and download addresses.
 */
package com.lanvetra;

/**
 * app信息
 *
 */
final class AppInfo {
    // app包名
    String packageName;
    // app安装包版本
    int versionCode;
    // app图标版本
    int iconVersion;
    // app图标地址
    String iconUrl;
    // app安装包地址
    String downloadUrl;
    final MyAppActivity activity;

    AppInfo(MyAppActivity activity) {
        this.activity = activity;
    }
}
