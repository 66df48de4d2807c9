/*
 * Tests the screen that lists apps served by the local server: loading the list, or the failure
 * text when the server is down, icons fetched by one download thread at a time and later served
 * from files or from memory, the installed or update state of each row, downloading an APK and
 * handing it to the system installer, cancelling a download, a connect that never completes and
 * clearing the cache. iconCache and softCache are static, so setUp clears them along with
 * TestSupport.reset(), and each test then starts as a fresh process would.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The my-apps screen, opened from About's first button, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The icon memory cache is static too: start each test as a fresh process would.
        MyAppActivity.iconCache.clear();
        MyAppActivity.softCache.clear();
        TestSupport.startServer();
    }

    static MyAppActivity open() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // topItemIds[3] switches to the About panel, and about_btn1 starts MyAppActivity.
        start.findViewById(StartActivity.topItemIds[3]).performClick();
        start.aboutPanel.rootView.findViewById(R.id.about_btn1).performClick();
        return Robolectric.buildActivity(MyAppActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen and waits until the list's rows are laid out. */
    static MyAppActivity openWithRows() throws Exception {
        MyAppActivity activity = open();
        // The server lists three apps, so three laid-out rows mean the list has loaded.
        TestSupport.idleUntil(() -> activity.listView.getChildCount() == 3);
        assertEquals(3, activity.listView.getChildCount());
        return activity;
    }

    static AppViewHolder row(MyAppActivity activity, int position) {
        return (AppViewHolder) activity.listView.getChildAt(position).getTag();
    }

    static boolean hasIcon(AppViewHolder holder) {
        // An icon counts as loaded when its drawable's bitmap is non-null; the cast expects every
        // row's icon to be a BitmapDrawable.
        return ((BitmapDrawable) holder.icon.getDrawable()).getBitmap() != null;
    }

    @Test
    public void listHasOneRowPerAppOrTellsTheNetworkFailed() throws Exception {
        // With the server down, the list request fails, and the screen shows the failure text and
        // no rows.
        TestSupport.stopServer();
        MyAppActivity down = open();
        TestSupport.idleUntil(() -> down.statusText.getText().toString().startsWith("列表获取失败"));
        assertEquals("列表获取失败，请检查网络", down.statusText.getText().toString());
        assertEquals(0, down.listView.getCount());

        TestSupport.startServer();
        MyAppActivity activity = openWithRows();
        assertEquals("com.da.showincome", row(activity, 0).nameView.getText().toString());
        assertEquals("com.lanvetra.notes", row(activity, 1).nameView.getText().toString());
        assertEquals("com.lanvetra.clock", row(activity, 2).nameView.getText().toString());
        // The status text is hidden once the rows are shown.
        assertEquals(View.GONE, activity.statusText.getVisibility());
    }

    @Test
    public void iconsDownloadOneAtATimeThenComeFromTheFileOrTheCache() throws Exception {
        MyAppActivity activity = open();
        // One at a time: a download thread starts only when the last one has ended.
        TestSupport.idleUntil(() -> {
            // Checked on every poll: at most one live DownloadThread belongs to this activity at
            // any moment.
            assertTrue(Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t instanceof DownloadThread && ((DownloadThread) t).activity == activity).count() <= 1);
            // Done only when all rows exist, the icon queue is empty and no icon thread is left.
            return activity.listView.getChildCount() == 3 && activity.iconQueue.isEmpty() && activity.iconThread == null;
        });
        String[] names = {"com.da.showincome_1.img", "com.lanvetra.notes_2.img", "com.lanvetra.clock_1.img"};
        for (int i = 0; i < 3; i++) {
            assertTrue(hasIcon(row(activity, i)));
            assertTrue(new File(MyAppActivity.downloadDir + names[i]).isFile());
        }

        // A new process has the files; a later screen of this one has the memory cache.
        for (boolean fromFile : new boolean[]{true, false}) {
            if (fromFile) {
                MyAppActivity.iconCache.clear();
            } else {
                for (String name : names)
                    new File(MyAppActivity.downloadDir + name).delete();
            }
            MyAppActivity again = openWithRows();
            // In both passes nothing is queued and no thread starts, so nothing is downloaded
            // again.
            assertTrue(again.iconQueue.isEmpty());
            assertNull(again.iconThread);
            for (int i = 0; i < 3; i++)
                assertTrue(hasIcon(row(again, i)));
        }
    }

    @Test
    public void installDownloadsTheApkAndAsksTheSystemToInstallIt() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.lanvetra.notes";
        // Installing notes at version 2 makes its row show the update state.
        notes.versionCode = 2;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        MyAppActivity activity = open();
        TestSupport.idleUntil(() -> activity.listView.getChildCount() == 3);
        assertEquals("已安装", row(activity, 0).stateView.getText().toString());
        assertEquals("有更新", row(activity, 1).stateView.getText().toString());
        assertEquals("未安装", row(activity, 2).stateView.getText().toString());

        activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
        // Clicking an installed app only shows a toast; the download panel stays hidden.
        assertEquals("应用已安装", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());

        // The installed version 2 is older than the listed 3.
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
        View button = activity.findViewById(R.id.download_btn);
        button.performClick();
        // panelState is 1 once the download has started.
        assertEquals(1, activity.panelState);
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under downloadDir as package, underscore, listed version, ".apk".
        assertEquals(Uri.parse("file://" + MyAppActivity.downloadDir + "com.lanvetra.notes_3.apk"), install.getData());
        // The saved file has exactly the size of the file the server sends.
        assertEquals(new File("stubs/www/files/apks/notes.apk").length(), new File(install.getData().getPath()).length());
        assertTrue(activity.downloadProgress > 0);
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());

        // The same button while downloading cancels: no install follows.
        activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
        button.performClick();
        // The thread is taken between the two clicks, because the second click, which cancels,
        // clears apkThread at once.
        Thread download = activity.apkThread;
        button.performClick();
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());
        assertNull(activity.apkThread);
        // Waits for the cancelled thread to end, so a late install intent would be seen by the
        // check that follows.
        download.join(10000);
        TestSupport.idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aDownloadFromAServerThatAnswersNoConnectFailsAfterTheConnectTimeout() throws Exception {
        // A listening socket whose accept queue is full: the system answers no further connect.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> queued = new ArrayList<Socket>();
            try {
                while (queued.size() < 8) {
                    queued.add(new Socket());
                    queued.get(queued.size() - 1).connect(silent.getLocalSocketAddress(), 500);
                }
            } catch (SocketTimeoutException full) {
            }
            MyAppActivity activity = openWithRows();
            activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 2);
            // Points the third row's download at the port that accepts no further connects.
            activity.apps.get(2).downloadUrl = "http://localhost:" + silent.getLocalPort() + "/clock.apk";
            activity.findViewById(R.id.download_btn).performClick();
            // Waits up to 15 seconds for the download thread to give up; the test expects the
            // failure toast after that.
            activity.apkThread.join(15000);
            TestSupport.idle();
            assertEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());
            // The queued client sockets are closed here, and the server socket is closed by
            // try-with-resources.
            for (Socket socket : queued)
                socket.close();
        }
    }

    @Test
    public void clearCacheDeletesTheDownloadsAndCloseFinishes() throws Exception {
        MyAppActivity activity = open();
        // Waits until the three icon files exist and the icon thread is gone, so clearing the
        // cache does not race a download.
        TestSupport.idleUntil(() -> new File(MyAppActivity.downloadDir).list() != null
                && new File(MyAppActivity.downloadDir).list().length == 3 && activity.iconThread == null);
        activity.findViewById(R.id.top_btn).performClick();
        assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast());
        // The download directory still exists after clearing, but it is empty.
        assertEquals(0, new File(MyAppActivity.downloadDir).list().length);

        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
