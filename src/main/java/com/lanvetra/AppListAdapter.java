/*
 * Feeds the activity's app list into a list view. Each row shows the package name and an install
 * state, found by comparing the installed version with the listed versionCode, plus an icon loaded
 * from the cache. When an icon is missing, the row position goes into activity.iconQueue. A
 * DownloadThread is created only when activity.iconThread is null.
 */
package com.lanvetra;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Binds MyAppActivity.apps to rows. An icon missing from the cache and the download folder is
 * queued for download, one at a time.
 */
final class AppListAdapter extends BaseAdapter {
	final MyAppActivity activity;

	AppListAdapter(MyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.app_item, null);
			view.setTag(new AppViewHolder(view));
		}
		AppViewHolder holder = (AppViewHolder) view.getTag();
		AppInfo app = activity.apps.get(position);
		holder.nameView.setText(app.packageName);
		// A negative installed version takes the first text. For example, installed 3 against
		// versionCode 5 takes the second text, and 5 or more takes the third.
		int installed = activity.getInstalledVersion(app.packageName);
		if (installed < 0)
			holder.stateView.setText("未安装");
		else if (installed < app.versionCode)
			holder.stateView.setText("有更新");
		else
			holder.stateView.setText("已安装");
		String cacheName = app.packageName + "_" + app.iconVersion + ".img";
		Bitmap bitmap = MyAppActivity.loadIcon(cacheName);
		// The contains check stops a row whose icon is still pending from being queued twice when
		// the row is rebound.
		if (bitmap == null && !activity.iconQueue.contains(position)) {
			activity.iconQueue.add(position);
			if (activity.iconThread == null)
				activity.iconThread = new DownloadThread(activity, position, app.iconUrl, cacheName, true);
		}
		activity.bindIcon(bitmap, holder);
		return view;
	}
}
