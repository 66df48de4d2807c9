/*
 * Robolectric tests that click the rows of StartActivity's tools tab and check window attributes,
 * the overlay's colour, saved preferences, shortcut broadcasts and the activities those shortcuts
 * launch. Each test starts from TestSupport.reset() and a StartActivity switched to its second top
 * item. pickColour and lastShortcut are shared by the shortcut tests. The IconCanvas shadow
 * applies to every test so the shortcut icon's background colour can be read; BusyCamera replaces
 * Camera.open only in the test that names it.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The tools tab (more_layout): screen lights, the flashlight and lock shortcuts and their targets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTabTest.IconCanvas.class)
public class ToolsTabTest {
    ActivityController<StartActivity> controller;
    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // setup() runs create, start and resume, so the tab's views exist before the click below.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        // One second of looper time lets whatever the click posts or delays run before the tests
        // touch the panel.
        activity.findViewById(StartActivity.topItemIds[1]).performClick();
        TestSupport.idleFor(1000);
    }

    View row(int id) {
        // The search is scoped to more_layout, so only rows inside that tab are found.
        return activity.findViewById(R.id.more_layout).findViewById(id);
    }

    int overlayColour() {
        // Assumes the overlay's background is a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) activity.morePanel.flashOverlay.getBackground()).getColor();
    }

    void back() {
        // Only a key-down is sent, so the checks after back() rely on the activity acting on the
        // down event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Opens the colour wheel from the row, presses its ring at (dx, dy) from the centre, then picks on the disc. */
    void pickColour(int rowId, float dx, float dy) {
        row(rowId).performClick();
        ColorWheelView wheel = activity.morePanel.colorDialog.colorWheel;
        assertTrue(wheel.isShown());
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // x, y is the wheel's centre as the test reckons it: the middle of the screen width, and
        // half the width less centerOffset down. Each point gets a down and an up: first on the
        // ring at (dx, dy), which chooses the colour, then at the centre, which picks it and must
        // close the dialog.
        float x = w / 2f, y = w / 2f - wheel.centerOffset;
        for (float[] at : new float[][]{{x + dx, y + dy}, {x, y}})
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
        assertFalse(wheel.isShown());
    }

    /** Checks the last INSTALL_SHORTCUT broadcast (name, icon: the white icon on the colour) and gives its intent. */
    Intent lastShortcut(String name, int colour) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so this must be called right after the click that
        // sends the shortcut.
        Intent send = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", send.getAction());
        assertEquals(name, send.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = send.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // Robolectric's legacy canvas keeps no pixels: the fill is recorded, the icon drawn on it described.
        assertEquals(colour, IconCanvas.fill);
        // The icon is expected at 60% of the width and centred: for a 100-px icon, inset = (100 -
        // 60) / 2 = 20, so the description must contain "Bitmap at (20.0,20.0)".
        float inset = (icon.getWidth() - icon.getWidth() * 0.6f) / 2;
        assertTrue(shadowOf(icon).getDescription().contains("\nBitmap at (" + inset + "," + inset + ")"));
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        return send.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    @Test
    public void screenLightsShowAtFullBrightnessAndCloseRestoringIt() {
        SettingsPanel panel = activity.morePanel;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Brightness starts at 0.3 so closing the light can be shown to restore that value.
        lp.screenBrightness = 0.3f;
        activity.getWindow().setAttributes(lp);

        row(R.id.light_btn_screen).performClick();
        assertTrue(panel.flashOverlay.isShown());
        assertEquals(Color.WHITE, overlayColour());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        panel.flashOverlay.performClick();
        assertFalse(panel.flashOverlay.isShown());
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The police light flashes blue and red on black as the looper runs; Back closes it.
        row(R.id.light_btn_police).performClick();
        Set<Integer> seen = new HashSet<>();
        // 24 steps of 50 ms cover 1.2 s of looper time; the set must equal blue, black and red
        // exactly, so any other colour shown fails.
        for (int i = 0; i < 24; i++) {
            TestSupport.idleFor(50);
            seen.add(overlayColour());
        }
        assertEquals(new HashSet<>(Arrays.asList(0xff0000ff, 0xff000000, 0xffff0000)), seen);
        back();
        assertFalse(panel.flashOverlay.isShown());
        // No pending message 0 means the flashing stopped with the overlay; the activity not
        // finishing shows the panel took Back.
        assertFalse(panel.handler.hasMessages(0));
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertFalse(activity.isFinishing());

        // The colour cycle runs red into yellow, then yellow into green.
        row(R.id.light_btn_color).performClick();
        // After 5 ms green has risen to 5 while red is still 255; 1110 ms later green is full and
        // red has fallen to 230, past yellow.
        TestSupport.idleFor(5);
        assertEquals(Color.rgb(255, 5, 0), overlayColour());
        TestSupport.idleFor(20 * 55 + 10);
        assertEquals(Color.rgb(230, 255, 0), overlayColour());
        back();
        assertFalse(panel.flashOverlay.isShown());
        // Back must also remove the colour cycle's pending message 1.
        assertFalse(panel.handler.hasMessages(1));
    }

    @Test
    public void flashlightShortcutCarriesTheChosenColourAndItsTargetTogglesTheTorch() throws Exception {
        // A point 0.3 of the screen width right of centre is expected to give pure red, saved at
        // once under LIGHT_COLOR.
        pickColour(R.id.set_item2, activity.getResources().getDisplayMetrics().widthPixels * 0.3f, 0);
        assertEquals(0xffff0000, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SettingsPanel.LIGHT_COLOR, 0));

        row(R.id.set_item1).performClick();
        Intent shortcut = lastShortcut("手电筒", 0xffff0000);
        assertEquals(LightActivity.class.getName(), shortcut.getComponent().getClassName());

        // LightActivity.flash is static, so the second launch below acts on the same flash object
        // and camera as this one.
        Robolectric.buildActivity(LightActivity.class, shortcut).setup();
        // The torch is turned on off the main thread, so the looper runs until both flags hold.
        TestSupport.idleUntil(() -> LightActivity.flashOpened && LightActivity.flash.flashOn);
        Camera camera = LightActivity.flash.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        Robolectric.buildActivity(LightActivity.class, shortcut).setup();
        // The second launch with the same intent turns the torch off: it waits for the camera's
        // release, then expects flash mode off and the camera field cleared.
        TestSupport.idleUntil(() -> shadowOf(camera).isReleased());
        assertFalse(LightActivity.flashOpened);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertNull(LightActivity.flash.camera);
    }

    /** Records the colour of the last rounded rectangle drawn: the shortcut icon's background. */
    @Implements(Canvas.class)
    public static class IconCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so it holds the latest fill from any canvas; read right after the shortcut
         * click.
         */
        static int fill;

        @Implementation
        protected void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            fill = paint.getColor();
            // Calling super keeps the legacy canvas's text description of the drawing, which
            // lastShortcut checks.
            super.drawRoundRect(rect, rx, ry, paint);
        }
    }

    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Every Camera.open throws, so LightActivity's failure path runs.
            throw new RuntimeException("in use");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aTorchThatWillNotOpenSaysSoAndStaysOff() throws Exception {
        Robolectric.buildActivity(LightActivity.class).setup();
        // idleUntil does not fail on timeout, hence the same check repeated as an assertion.
        TestSupport.idleUntil(() -> "无法开启".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无法开启", ShadowToast.getTextOfLatestToast());
        assertFalse(LightActivity.flashOpened);
    }

    @Test
    public void lockNeedsTheAdminThenItsShortcutLocksTheScreen() {
        Context app = activity.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        TextView check = (TextView) row(R.id.set_item3).findViewById(R.id.set_content);
        // The broadcast count is taken first so the test can show that without the admin no
        // shortcut is sent.
        int sent = shadowOf(activity.getApplication()).getBroadcastIntents().size();

        row(R.id.set_item4).performClick();
        assertEquals("请先激活", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, shadowOf(activity.getApplication()).getBroadcastIntents().size());

        row(R.id.set_item3).performClick();
        // The panel asks for activation by starting ACTION_ADD_DEVICE_ADMIN for LockScreen; the
        // test grants it through the shadow instead of a user.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(new ComponentName(app, LockScreen.class), admin);
        shadowOf(dpm).setActiveAdmin(admin);
        // The check mark is read after pause and resume, where the panel is expected to re-read
        // the admin state.
        controller.pause().resume();
        assertEquals("√", check.getText().toString());

        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // This point, left of and below the centre, is expected to give pure blue.
        pickColour(R.id.set_item5, -0.15f * w, 0.26f * w);
        int lockColour = 0xff0000ff;
        assertEquals(lockColour, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SettingsPanel.LOCK_COLOR, 0));
        row(R.id.set_item4).performClick();
        Intent shortcut = lastShortcut("锁屏", lockColour);
        assertEquals(LockActivity.class.getName(), shortcut.getComponent().getClassName());
        // LockActivity locks and finishes within its own setup; with lock mode off no wake lock is
        // taken.
        assertTrue(Robolectric.buildActivity(LockActivity.class, shortcut).setup().get().isFinishing());
        assertTrue(keyguard.isDeviceLocked());
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // A second click on the same row deactivates the admin.
        row(R.id.set_item3).performClick();
        assertEquals("已取消激活", ShadowToast.getTextOfLatestToast());
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("", check.getText().toString());
        // The lock from above is cleared so the next launch can show it locks nothing without the
        // admin.
        shadowOf(keyguard).setIsDeviceLocked(false);
        Robolectric.buildActivity(LockActivity.class, shortcut).setup();
        assertEquals("请先激活", ShadowToast.getTextOfLatestToast());
        assertFalse(keyguard.isDeviceLocked());

        // The lock light mode toggles and is kept; with it on, the shortcut lights the screen after the lock.
        TextView mode = (TextView) row(R.id.set_item6).findViewById(R.id.set_content);
        row(R.id.set_item6).performClick();
        assertEquals("√", mode.getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(SettingsPanel.LOCK_MODE, false));
        // The admin is granted again, since the step above removed it.
        shadowOf(dpm).setActiveAdmin(admin);
        Robolectric.buildActivity(LockActivity.class, shortcut).setup();
        assertTrue(keyguard.isDeviceLocked());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        row(R.id.set_item6).performClick();
        assertEquals("", mode.getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(SettingsPanel.LOCK_MODE, true));
    }
}
