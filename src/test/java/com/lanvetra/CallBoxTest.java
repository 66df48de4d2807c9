/*
 * Robolectric tests that drive the floating call box from end to end. They set the telephony
 * state, send the broadcasts that the manifest's receiver hears, run whatever service that
 * receiver started, and then inspect the overlay view held by the window manager and the records
 * screen. The nested Phone helper keeps one ServiceController for the whole test, so every later
 * call state reaches the same CallService instance. Preferences are committed through Phone's
 * SharedPreferences before a ring, and the next ring is expected to follow them. Each test begins
 * with TestSupport.reset() and a fresh Phone.
 */
package com.lanvetra;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallBoxTest {
    /** Broadcasts reach CallReceiver through the manifest; the started service is run. */
    static final class Phone {
        final Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        /**
         * Stays null until the first started service is seen, and is then reused, so an OFFHOOK or
         * IDLE that follows a ring reaches the service that showed the box.
         */
        ServiceController<CallService> controller;

        CallService call(int state, String number) {
            // The intent carries only the number and no state extra, so the state has to be set on
            // the shadow TelephonyManager first for the receiver to see it.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", number));
            // Lets the receiver handle the broadcast on the main looper before run() looks for the
            // service it started.
            TestSupport.idle();
            // Returns null when no service has ever been started, as with the number "12" in the
            // short-number test.
            return run();
        }

        CallService dial(String number) {
            // An outgoing call is announced with the dialled number in the platform's PHONE_NUMBER
            // extra, and the number is passed exactly as dialled, hyphen included.
            app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra("android.intent.extra.PHONE_NUMBER", number));
            TestSupport.idle();
            return run();
        }

        CallService run() {
            // Drains every queued startService intent in order, so each command a broadcast caused
            // reaches the service.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                // The service is created once, from the first intent; every later intent goes to
                // startCommand on that same instance.
                if (controller == null)
                    controller = Robolectric.buildService(CallService.class, intent).create();
                controller.withIntent(intent).startCommand(0, 1);
            }
            // Still returns the existing service when no new intent was queued, which is how the
            // try-call test reads it after the fake screen has paused.
            return controller == null ? null : controller.get();
        }

        ExTextView box() {
            // The box is found by scanning the views the shadow window manager holds; null means
            // no box is shown, because none was added or it has been removed.
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
                if (view instanceof ExTextView)
                    return (ExTextView) view;
            return null;
        }
    }

    Phone phone;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        phone = new Phone();
    }

    /** Runs the main looper until the condition holds; fails if it never does. */
    static void await(Callable<Boolean> condition) throws Exception {
        TestSupport.idleUntil(condition);
        // idleUntil can return without the condition holding, so the condition is checked again to
        // turn a wait that ran out into a failure.
        assertTrue(condition.call());
    }

    static List<RecordItem> records() throws Exception {
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Waits until the list shows at least one row, so the records have been loaded before the
        // list is returned.
        await(() -> records.listView.getCount() > 0);
        return records.records;
    }

    @Test
    public void incomingCallShowsBoxInChosenStyleIsRecordedAndEndsOnIdle() throws Exception {
        phone.call(CALL_STATE_RINGING, "13810001234");
        ExTextView box = phone.box();
        // The box shows the place without the carrier, while the stored record's location adds it.
        assertEquals("北京.北京", box.getText().toString());
        assertTrue(box.bigMode);
        phone.call(CALL_STATE_OFFHOOK, null);
        // Going off-hook keeps the very same view on screen instead of building a new one.
        assertSame(box, phone.box());
        phone.call(CALL_STATE_IDLE, null);
        assertNull(phone.box());

        // commit() writes synchronously, so the next ring reads the new setting.
        phone.prefs.edit().putBoolean("bigBox", false).commit();
        phone.call(CALL_STATE_RINGING, "13810001234");
        assertFalse(phone.box().bigMode);
        assertEquals("北京.北京", phone.box().getText().toString());
        RecordItem record = records().get(0);
        assertEquals("13810001234", record.number);
        assertEquals("北京.北京 移动", record.location);
        // Direction 1 marks an incoming call; the outgoing test expects 0.
        assertEquals(1, record.direction);
    }

    @Test
    public void unknownMobileGoesOnlineAndShortNumberIsIgnored() throws Exception {
        // "12" starts no service at all, so call() returns null with the controller still unset.
        assertNull(phone.call(CALL_STATE_RINGING, "12"));
        CallService service = phone.call(CALL_STATE_RINGING, "13912345678");
        assertEquals("未知归属地", service.callLocation);
        // A mobile number missing from the local data starts the online number query, and the box
        // says so.
        assertNotNull(service.numberQuery.thread);
        assertEquals("在线查询中", phone.box().getText().toString());
        phone.call(CALL_STATE_IDLE, null);
    }

    @Test
    public void outgoingCallShowsBoxForDialledNumberAndIsRecordedOnceAsOutgoing() throws Exception {
        assertFalse(phone.dial("010-12345678").isIncome);
        assertEquals("北京", phone.box().getText().toString());
        // The off-hook that follows the dial carries the number without its hyphen; the list still
        // holds exactly one record, so the off-hook adds no second entry.
        phone.call(CALL_STATE_OFFHOOK, "01012345678");
        List<RecordItem> records = records();
        assertEquals(1, records.size());
        assertEquals("01012345678", records.get(0).number);
        assertEquals("北京", records.get(0).location);
        assertEquals(0, records.get(0).direction);
    }

    static void touch(View view, int action, float y) {
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): only y varies, and x
        // is always 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
    }

    static void drag(View view, float by) {
        // First a move of 10 pixels, then a move to the target, for a net shift of by; for
        // example, by = 60 ends at y = 160. The tap in the drag test moves only 1 pixel.
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 110);
        touch(view, MotionEvent.ACTION_MOVE, 100 + by);
        touch(view, MotionEvent.ACTION_UP, 100 + by);
    }

    static int top(View box) {
        // The box's vertical position is the y of its WindowManager layout params.
        return ((WindowManager.LayoutParams) box.getLayoutParams()).y;
    }

    @Test
    public void dragMovesAndSavesTheBoxTapRemovesItShowOpenOffShowsNone() throws Exception {
        phone.call(CALL_STATE_RINGING, "13810001234");
        int top = top(phone.box());
        drag(phone.box(), 60);
        assertEquals(top + 60, top(phone.box()));
        phone.call(CALL_STATE_IDLE, null);
        phone.call(CALL_STATE_RINGING, "13810001234");
        // After the hang-up, the next ring shows the box at the dragged position, so that position
        // has been kept.
        assertEquals(top + 60, top(phone.box()));
        touch(phone.box(), MotionEvent.ACTION_DOWN, 100);
        touch(phone.box(), MotionEvent.ACTION_UP, 101);
        assertNull(phone.box());

        phone.prefs.edit().putBoolean("bigBox", false).commit();
        phone.call(CALL_STATE_RINGING, "13810001234");
        drag(phone.box(), -30);
        // The expected value is top - 30, not top + 30, so the compact box did not start from the
        // big box's dragged position; its drag is stored under boxTop.
        assertEquals(top - 30, phone.prefs.getInt("boxTop", 0));
        phone.call(CALL_STATE_IDLE, null);
        // With showOpen off, a ring shows no box.
        phone.prefs.edit().putBoolean("showOpen", false).commit();
        phone.call(CALL_STATE_RINGING, "13810001234");
        assertNull(phone.box());
    }

    static View text(ViewGroup group, String regex) {
        // Every child is cast to TextView, so the group must hold only TextViews, or the loop
        // throws ClassCastException.
        for (int i = 0; i < group.getChildCount(); i++)
            if (((TextView) group.getChildAt(i)).getText().toString().matches(regex))
                return group.getChildAt(i);
        return null;
    }

    @Test
    public void tryCallShowsFakeCallAndPreviewBoxUntilClosed() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (String button : new String[]{"接听", "拒绝"}) {
            start.settingsPanel.tryButton.performClick();
            // The tryButton click starts TryActivity, which is built from the intent that click
            // produced.
            ActivityController<TryActivity> fake = Robolectric.buildActivity(TryActivity.class, shadowOf(start).getNextStartedActivity()).setup();
            // The first child of the content frame is the root of the fake call screen.
            ViewGroup screen = (ViewGroup) ((ViewGroup) fake.get().findViewById(android.R.id.content)).getChildAt(0);
            assertNotNull(text(screen, "134\\d{8}"));
            // No broadcast is sent here; run() picks up the service intent that opening the fake
            // call started.
            phone.run();
            assertEquals("广东.广州", phone.box().getText().toString());
            text(screen, button).performClick();
            assertTrue(fake.get().isFinishing());
            // Robolectric does not take a finishing activity through its lifecycle, so the pause
            // is driven by hand before running the service command it causes.
            fake.pause();
            phone.run();
            assertNull(phone.box());
        }
    }
}
