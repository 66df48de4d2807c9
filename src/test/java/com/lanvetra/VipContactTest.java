/*
 * Robolectric test that shows VipOverlay after the trial, opens its VIP page, waits for the
 * contact lines the page fills from contact.zip fetched over HTTP from TestSupport's local server,
 * and checks that tapping a line copies its value. The server is started before and stopped after
 * each test, so port 80 is free again.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** VipOverlay, shown once the trial day is over, fills its contact line from the stand-in's contact.zip. */
@RunWith(RobolectricTestRunner.class)
public class VipContactTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static View last(List<View> views) {
        return views.get(views.size() - 1);
    }

    @Test
    public void contactLineIsFilledAndCopied() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("freeTime", System.currentTimeMillis() - 2 * 86400000L).commit();
        VipOverlay.show(activity);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        // 开通会员 puts the VIP page with the contact line on the window.
        AboutOnlineTest.find(last(windows.getViews()), "开通会员").performClick();
        View page = last(windows.getViews());
        TextView qq = page.findViewById(9001), wechat = page.findViewById(9002);
        // The lines are filled after a download, so the looper runs until the first one shows its
        // text.
        TestSupport.idleUntil(() -> qq.getText().toString().equals("QQ：20261215"));
        assertEquals("微信：kefu_showincome", wechat.getText().toString());
        assertTrue(AboutOnlineTest.texts(page).contains("向客服支付 12 元"));

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        qq.performClick();
        // Only the value after the label reaches the clipboard; the second line's value is checked
        // the same way below.
        assertEquals("20261215", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制 QQ号码", ShadowToast.getTextOfLatestToast());
        wechat.performClick();
        assertEquals("kefu_showincome", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
