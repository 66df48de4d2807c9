/*
 * Tests the online lookup for an incoming number that the local data lacks.
 * TestSupport.startServer() starts the local server the queries call. ring() rings as the system
 * would, then waits until both the number query thread and the query task thread have ended, and
 * idles once more so that anything they posted reaches the box. The tests then check the box text,
 * the place the lookup answers afterwards and the record written to disk.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming call from a number the local data lacks: the box asks the stand-in search. */
@RunWith(RobolectricTestRunner.class)
public class CallOnlineTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        // Services started while StartActivity is set up are cleared just after, so the only
        // service ring() finds is the one the receiver starts.
        Robolectric.buildActivity(StartActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Rings as the system does and runs the service the receiver starts until both queries reply. */
    CallService ring(String number) throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", number));
        TestSupport.idle();
        // A new CallService is built from the receiver's intent for each ring.
        CallService service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        TestSupport.idleUntil(() -> service.numberQuery.thread == null && service.queryTask.thread == null);
        // Runs whatever the finished threads posted to the main looper, such as the box's text
        // update.
        TestSupport.idle();
        return service;
    }

    @Test
    public void compactBoxShowsOnlinePlace() throws Exception {
        // Compact box, with the carrier shown after the place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bigBox", false).putBoolean("showYidong", true).commit();
        CallService service = ring("19112345678");
        assertEquals("江苏.南京 电信", service.floatView.getText().toString());
        // The test expects another number with the same first seven digits to answer with the same
        // place and carrier from LocationLookup after the online reply.
        assertEquals("江苏.南京 电信", LocationLookup.get(app).lookup("19112349999", false, true));
    }

    @Test
    public void bigBoxShowsMarkAndBusiness() throws Exception {
        CallService service = ring("13571001234");
        assertEquals("浙江.杭州 移动", service.callLocation);
        // The big box shows the business name and the mark in place of the location.
        assertEquals("浙江某某科技有限公司\n已有36人标记为 推销电话", service.floatView.getText().toString());
        String records = new String(Files.readAllBytes(new File(NumberQueryPanel.recordDir + "com.da.showincome").toPath()));
        // The record is one line that starts with 1, then digits, then the number. Its fields each
        // end with "-", and the mark is joined to the name by "，" instead of the box's newline.
        assertTrue(records, records.matches("1,\\d+,13571001234,.*") && records.contains("浙江.杭州 移动-")
                && records.contains("浙江某某科技有限公司，已有36人标记为 推销电话-"));
    }
}
