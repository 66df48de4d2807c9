/*
 * Robolectric tests of the one-day trial: they rewrite the saved freeTime, run StartActivity's
 * resume again, and count the views held by the shadow window manager to see whether VipOverlay
 * added its limit page and its VIP page.
 */
package com.lanvetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The trial check of VipOverlay, as StartActivity's resume runs it. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    /**
     * One day in milliseconds, the trial length the tests assume.
     */
    static final long DAY = 86400000L;
    ActivityController<StartActivity> controller;
    SharedPreferences prefs;
    ShadowWindowManagerImpl windowManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        long before = System.currentTimeMillis();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        windowManager = Shadow.extract(controller.get().getSystemService("window"));
        long freeTime = prefs.getLong("freeTime", 0);
        // The first start stamps freeTime with the current time, so it must fall between the
        // moments before and after setup.
        assertTrue(freeTime >= before && freeTime <= System.currentTimeMillis());
    }

    /** The activity's window, then what VipOverlay added. */
    List<View> windows() {
        return windowManager.getViews();
    }

    void resumeWithFreeTime(long freeTime) {
        // commit() writes at once, so the resume below already reads the new value.
        prefs.edit().putLong("freeTime", freeTime).commit();
        // Pause then resume runs the trial check again; idle runs what it posts, such as adding
        // the overlay.
        controller.pause().resume();
        TestSupport.idle();
    }

    @Test
    public void appWorksWhileTheTrialDayRuns() {
        assertEquals(1, windows().size());
        // A minute short of a day still counts as the trial, so only the activity's own window
        // stays.
        resumeWithFreeTime(System.currentTimeMillis() - DAY + 60000);
        assertEquals(1, windows().size());
    }

    @Test
    public void afterTheTrialDayTheOverlayLimitsAndAWrongCodeUnlocksNothing() {
        // A second past the day, the limit page is added as a second window.
        resumeWithFreeTime(System.currentTimeMillis() - DAY - 1000);
        assertEquals(2, windows().size());
        View limit = windows().get(1);
        assertNotNull(StartActivityTest.findText(limit, "操作限制"));

        StartActivityTest.findText(limit, "开通会员").performClick();
        TestSupport.idle();
        assertEquals(3, windows().size());
        ViewGroup vip = (ViewGroup) windows().get(2);
        assertNotNull(StartActivityTest.findText(vip, "会员VIP"));
        EditText code = (EditText) StartActivityTest.find(vip, v -> v instanceof EditText);
        assertEquals("输入会员验证码", code.getHint().toString());
        code.setText("000000");
        StartActivityTest.findText(vip, "会员永久免费使用").performClick();
        // The code set above is expected to be refused: the toast is shown, the trial stays
        // inactive and the VIP page stays on.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(VipOverlay.isFreeTrialActive(controller.get()));
        assertEquals(3, windows().size());

        // Back on the code field fades the VIP page out; the animation's end takes it off.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, windows().size());
        // A second of looper time lets the fade end; the page left under it must be the very same
        // limit view.
        TestSupport.idleFor(1000);
        assertEquals(2, windows().size());
        assertSame(limit, windows().get(1));
    }

    @Test
    public void afterTheTrialDayARecreatedStartIsLimitedAndTheShortcutsDoNothing() {
        resumeWithFreeTime(System.currentTimeMillis() - DAY - 1000);
        assertEquals(2, windows().size());
        // recreate replaces the activity, and idle runs what the new one posts on resume.
        controller.recreate();
        TestSupport.idle();
        // On a phone the old overlay goes with the old activity's window: the new activity shows its own.
        assertTrue(windows().stream().anyMatch(v -> v.getContext() == controller.get() && StartActivityTest.findText(v, "操作限制") != null));

        Application app = controller.get().getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, LockScreen.class));
        // Even with the admin active, the limited app must not lock the device.
        Robolectric.buildActivity(LockActivity.class).setup();
        assertFalse(keyguard.isDeviceLocked());
        Robolectric.buildActivity(LightActivity.class).setup();
        // No blink was started, so no camera is opened.
        assertNull(LightActivity.flash.flashListener);
    }
}
