/*
 * Tests for the torch blinking during calls, using Robolectric's Camera shadow and CallBoxTest's
 * Phone helper. setUp turns on shanIncome, so every incoming ring flashes unless a test changes
 * that. A blink is seen by polling the flash mode: first "torch", then "off". tearDown puts back
 * the time zone that setHour changes and hangs up. It then waits until FlashController holds no
 * camera and neither its open thread nor its release thread is left, so nothing from one test runs
 * into the next.
 */
package com.lanvetra;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static com.lanvetra.CallBoxTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.PowerManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallFlashTest {
    /**
     * Captured when the test object is built, before any setHour call, so tearDown can restore the
     * real zone.
     */
    final TimeZone zone = TimeZone.getDefault();
    CallBoxTest.Phone phone;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        phone = new CallBoxTest.Phone();
        phone.prefs.edit().putBoolean("shanIncome", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        hangUp();
    }

    /** Waits for one blink of the torch (Robolectric's camera shadow is the device). */
    static Camera blinks(CallService service) throws Exception {
        FlashController flash = service.shanScheduler;
        // Waits until a camera exists and is lit, and only then keeps that instance, because
        // flash.camera can later be cleared or replaced.
        await(() -> flash.camera != null && "torch".equals(flash.camera.getParameters().getFlashMode()));
        Camera camera = flash.camera;
        // Waiting for "off" on the same camera completes one full blink; the camera is returned so
        // callers can check that this instance is released.
        await(() -> "off".equals(camera.getParameters().getFlashMode()));
        return camera;
    }

    static void assertStops(Camera camera) throws Exception {
        // Stopped means the camera is released and left in "off", not merely between blinks.
        await(() -> shadowOf(camera).isReleased() && "off".equals(camera.getParameters().getFlashMode()));
    }

    void hangUp() throws Exception {
        FlashController flash = phone.call(CALL_STATE_IDLE, null).shanScheduler;
        // A call ends fully only when the camera and both worker threads are gone.
        await(() -> flash.camera == null && flash.openThread == null && flash.releaseThread == null);
    }

    @Test
    public void incomingCallBlinksWithTheModesTimesAndAnsweringStopsIt() throws Exception {
        // Each row is the expected {flashOffDelay, flashOnDelay, blinksPerCycle, cyclePauseDelay}
        // for modes 0 to 3. Modes 0 to 2 differ only in blinks per cycle. Mode 3 takes the values
        // written on the next line, so shanOpenTime 150 becomes flashOffDelay and shanCloseTime
        // 160 becomes flashOnDelay.
        int[][] times = {{100, 200, 1, 1200}, {100, 200, 2, 1200}, {100, 200, 3, 1200}, {150, 160, 4, 500}};
        phone.prefs.edit().putInt("shanOpenTime", 150).putInt("shanCloseTime", 160).putInt("shanCaoTime", 4).putInt("shanStopTime", 500).commit();
        for (int mode = 0; mode < 4; mode++) {
            phone.prefs.edit().putInt("shanMode", mode).commit();
            blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
            // Read after the first blink, when the controller has been set up for this ring.
            FlashController flash = phone.controller.get().shanScheduler;
            assertArrayEquals(times[mode], new int[]{flash.flashOffDelay, flash.flashOnDelay, flash.blinksPerCycle, flash.cyclePauseDelay});
            // Each mode gets its own ring, after a full hang-up.
            hangUp();
        }
        Camera camera = blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
        phone.call(CALL_STATE_OFFHOOK, null);
        // Answering stops the flash, but the box stays on screen.
        assertStops(camera);
        assertNotNull(phone.box());
    }

    @Test
    public void aRingWhileTheLastCameraIsStillReleasingBlinksWithANewOne() throws Exception {
        // One blink per cycle, with a 5-second pause, so the first camera is still held when the
        // second ring arrives.
        phone.prefs.edit().putInt("shanMode", 3).putInt("shanCaoTime", 1).putInt("shanStopTime", 5000).commit();
        Camera first = blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
        FlashController flash = phone.controller.get().shanScheduler;
        flash.releasing = true; // a slow camera: the release that the next ring starts has to wait
        // A second ring while the first is still flashing makes the controller release the first
        // camera and open a new one.
        phone.call(CALL_STATE_RINGING, "13810001234");
        // Clearing the flag lets the waiting release go on, so the new camera can be opened.
        flash.releasing = false;
        await(() -> flash.camera != null && flash.camera != first && "torch".equals(flash.camera.getParameters().getFlashMode()));
        assertTrue(shadowOf(first).isReleased());
    }

    @Test
    public void screenOnOrUnlockStopsTheFlash() throws Exception {
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            Camera camera = blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
            // Each of these two broadcasts on its own has to stop the flash.
            phone.app.sendBroadcast(new Intent(action));
            TestSupport.idle();
            assertStops(camera);
            hangUp();
        }
    }

    /** Makes the local hour the given one for Calendar.getInstance(). */
    static void setHour(int hour) {
        // The offset is the target hour minus the current UTC time of day, so local time starts at
        // exactly hour:00. For example, at 15:30 UTC, setHour(0) gives an offset of -15.5 hours,
        // which makes local time 00:00. The offset stays within about a day, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L - System.currentTimeMillis() % 86400000L), "test"));
    }

    @Test
    public void onlyNightAndOnlyLockedScreenGateTheFlash() throws Exception {
        phone.prefs.edit().putBoolean("onlyNightShan", true).commit();
        setHour(12);
        // When the gate declines to flash, lockListener.listening stays false; that is what the
        // test checks.
        assertFalse(phone.call(CALL_STATE_RINGING, "13810001234").lockListener.listening);
        setHour(0);
        blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
        hangUp();

        phone.prefs.edit().putBoolean("onlyNightShan", false).putBoolean("onlyLockShan", true).commit();
        PowerManager power = (PowerManager) phone.app.getSystemService(Context.POWER_SERVICE);
        // An interactive screen counts as unlocked, so onlyLockShan blocks the flash.
        shadowOf(power).setIsInteractive(true);
        assertFalse(phone.call(CALL_STATE_RINGING, "13810001234").lockListener.listening);
        shadowOf(power).setIsInteractive(false);
        blinks(phone.call(CALL_STATE_RINGING, "13810001234"));
    }

    @Test
    public void outgoingCallBlinksWithShanOutgoUntilTheTimeout() throws Exception {
        phone.prefs.edit().putBoolean("shanIncome", false).putBoolean("shanOutgo", true).commit();
        Camera camera = blinks(phone.dial("13810001234"));
        // The outgoing flash is expected to stop between 8 and 10 seconds of looper time after the
        // first blink.
        TestSupport.idleFor(8000);
        assertFalse(shadowOf(camera).isReleased());
        TestSupport.idleFor(2000);
        assertStops(camera);
    }
}
