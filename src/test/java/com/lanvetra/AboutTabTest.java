/*
 * Robolectric tests of the About tab's offline parts: the header sizes, the help screen round trip
 * and sharing the app's apk. setUp resets shared state, opens the fourth top tab and runs posted
 * work for 1000 ms, so the tab is built before any check.
 */
package com.lanvetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The About tab's own rows: the header, 使用帮助 and 分享. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {
    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(StartActivity.topItemIds[3]).performClick();
        TestSupport.idleFor(1000);
    }

    View about(int id) {
        // Lookups start from about_layout, so only views inside the About layout are found.
        return activity.findViewById(R.id.about_layout).findViewById(id);
    }

    @Test
    public void headerShowsIconSizedTitleAndVersionAndHelpOpensAndCloses() throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ImageView icon = (ImageView) about(R.id.iconAbout);
        assertSame(activity.aboutPanel.iconBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(144, activity.aboutPanel.iconBitmap.getWidth());
        // Icon width is 0.116 of the screen height: for 800 px that is 92.8, truncated to 92.
        assertEquals((int) (dm.heightPixels * 0.116f), icon.getLayoutParams().width);
        TextView title = (TextView) about(R.id.about_text);
        assertEquals("来电归属地显示", title.getText().toString());
        // Title size is a seventh of the width less 24 dp: width 480 at density 1.5 gives (480 -
        // 36) / 7 = 63.4, truncated to 63.
        assertEquals((int) ((dm.widthPixels - 24 * dm.density) / 7), title.getTextSize(), 0);
        TextView version = (TextView) about(R.id.about_ver);
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("版本：V" + versionName, version.getText().toString());
        assertEquals(View.VISIBLE, version.getVisibility());

        about(R.id.about_btn4).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHelpActivity.class.getName(), open.getComponent().getClassName());
        // The help activity is built from the very intent the click produced.
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class, open).setup().get();
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.top_text)).getText().toString());
        String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
        assertTrue(text.contains("显示悬浮窗") && text.contains("自启动") && text.contains("白名单"));
        help.findViewById(R.id.btnBack).performClick();
        // Back only finishes the help screen, which isFinishing confirms.
        assertTrue(help.isFinishing());
    }

    @Test
    public void shareCopiesTheApkAndOpensTheChooser() throws Exception {
        // Robolectric gives the resource apk it loaded (target/resources.ap_) as sourceDir.
        String sourceDir = activity.getApplicationInfo().sourceDir;
        about(R.id.about_btn3).performClick();
        File copy = new File(AppUtils.backupDir, "来电归属地显示.apk");
        // The copy in backupDir must match the source apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(sourceDir).toPath()), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps a send intent whose stream is the copy's file Uri.
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An apk that cannot be read is reported, and nothing is shared.
        activity.getApplicationInfo().sourceDir = sourceDir + ".missing";
        // The suffix names a file that does not exist, so the copy step fails and only a toast
        // follows.
        about(R.id.about_btn3).performClick();
        assertEquals("无法导出apk文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
