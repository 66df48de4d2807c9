/*
 * Backs a screen that lists apps in a ListView, with icons and a download panel. Every instance
 * shares three icon tiers: an in-memory LRU cache, a map of soft references, then a file in
 * downloadDir. Any hit from a lower tier is put back into the LRU cache. onCreate wires the top
 * bar, the list and the panel, and creates listThread. onDestroy flags all three worker threads as
 * cancelled and clears the handler's queue. updateDownloadPanel reads selectedPosition and
 * downloadProgress, so both must be set before it is called.
 */
package com.lanvetra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The developer's other apps: a list fetched from the server, icons downloaded into downloadDir,
 * and a panel that downloads an app's apk and asks the system to install it.
 */
public class MyAppActivity extends BaseActivity {
	/**
	 * File names are appended straight onto this path, so the trailing slash is needed; the path
	 * is fixed when the class loads.
	 */
	static final String downloadDir = Environment.getExternalStorageDirectory() + "/.SelfApps/";
	/**
	 * Icons kept in memory; older ones move to softCache.
	 */
	static int maxCacheSize = 20;
	static Map<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Sized once from maxCacheSize when the class loads; changing maxCacheSize later does not
	 * resize it.
	 */
	static BitmapLruCache iconCache = new BitmapLruCache(maxCacheSize);

	List<AppInfo> apps = new ArrayList<AppInfo>();
	AppListAdapter adapter;
	ListView listView;
	TextView statusText;
	List<Integer> iconQueue = new ArrayList<Integer>();
	DownloadThread iconThread, apkThread;
	FetchListThread listThread;
	Handler handler = new AppListHandler(this);

	View downloadPanel;
	TextView downloadText, downloadButton;
	// 0: asks to download, 1: downloading
	int panelState;
	int downloadProgress;
	/**
	 * Index into apps read by updateDownloadPanel; it must be a valid position, or apps.get
	 * throws.
	 */
	int selectedPosition;

	/**
	 * Clears both memory tiers, so the next loadIcon goes to the file, or returns null if the file
	 * is gone too.
	 */
	static void removeCachedIcon(String name) {
		iconCache.remove(name);
		softCache.remove(name);
	}

	/**
	 * From memory, else from the file in downloadDir; null when neither has it.
	 */
	static Bitmap loadIcon(String name) {
		Bitmap bitmap = iconCache.get(name);
		if (bitmap == null && softCache.containsKey(name)) {
			// The entry is removed even when its bitmap has been collected; get then returns null
			// and the lookup falls through to the file.
			bitmap = softCache.remove(name).get();
		}
		if (bitmap == null && new File(downloadDir + name).exists()) {
			// decodeFile can return null for a file it cannot read, and then nothing is cached and
			// null is returned.
			bitmap = BitmapFactory.decodeFile(downloadDir + name);
		}
		// Every hit is promoted: a name found only on disk is decoded once, and the next call for
		// it is answered by iconCache.
		if (bitmap != null)
			iconCache.put(name, bitmap);
		return bitmap;
	}

	final void bindIcon(Bitmap bitmap, AppViewHolder holder) {
		holder.icon.setImageBitmap(bitmap);
		// A grey square stands in until the icon arrives.
		holder.icon.setBackgroundColor(bitmap == null ? 0xffdddddd : Color.TRANSPARENT);
	}

	final int getInstalledVersion(String packageName) {
		try {
			return getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			// Any failure, including a package that is not installed, gives -1, so callers can
			// take -1 as not installed.
			return -1;
		}
	}

	final void updateDownloadPanel(int state) {
		panelState = state;
		downloadPanel.setVisibility(View.VISIBLE);
		AppInfo app = apps.get(selectedPosition);
		// Any state other than 0 shows the progress text with the cancel label.
		if (state == 0) {
			downloadText.setText("下载安装 " + app.packageName);
			downloadButton.setText("下载");
		} else {
			downloadText.setText("下载中：" + downloadProgress + "%");
			downloadButton.setText("取消");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_app);
		initTopBar();

		((TextView) findViewById(R.id.top_text)).setText("我的应用");
		findViewById(R.id.btnBack).setOnClickListener(new MyAppCloseClickListener(this));
		TextView clearView = (TextView) findViewById(R.id.top_btn);
		clearView.setVisibility(View.VISIBLE);
		clearView.setText("清理缓存");
		clearView.setOnClickListener(new ClearCacheClickListener(this));

		statusText = (TextView) findViewById(R.id.list_note);
		statusText.setText("列表获取中...");
		listView = (ListView) findViewById(R.id.list_view);
		// statusText doubles as the empty view, so it stays visible until the adapter reports
		// rows.
		listView.setEmptyView(statusText);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppItemClickListener(this));

		downloadPanel = findViewById(R.id.download_panel);
		downloadText = (TextView) findViewById(R.id.download_text);
		downloadButton = (TextView) findViewById(R.id.download_btn);
		downloadButton.setOnClickListener(new DownloadClickListener(this));

		// Kept in a field so onDestroy can flag it as cancelled.
		listThread = new FetchListThread(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Threads are only flagged, not interrupted; each must check its own cancelled field to
		// stop.
		if (listThread != null)
			listThread.cancelled = true;
		if (iconThread != null)
			iconThread.cancelled = true;
		if (apkThread != null)
			apkThread.cancelled = true;
		// Drops every message already queued on this handler.
		handler.removeCallbacksAndMessages(null);
	}
}
