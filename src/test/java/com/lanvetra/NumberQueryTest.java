/*
 * Drives the query tab of StartActivity through its keypad views and checks the typed input, the
 * note line and the result text of a local lookup. Each test starts from TestSupport.reset. The
 * start helper then builds the activity and clicks top_item_3 to reach the tab. type, text and
 * query all act on that activity, so they work only after start has run. The last test saves a
 * place before start and follows an incoming call into CallService by replaying the system's
 * ringing broadcast.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The query tab's keypad and local lookup, and saved places, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class NumberQueryTest {
    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps the character '7' to R.id.number_7;
     * OnlineQueryTest reuses this table.
     */
    static final int[] DIGITS = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
            R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};

    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test method, so the saveRecord call in the saved-place test always
        // comes after the reset.
        TestSupport.reset();
    }

    void start() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.top_item_3).performClick();
        // Lets the work queued by the tab click run before any keypad button is pressed.
        TestSupport.idle();
    }

    void type(String digits) {
        // Only the characters 0 to 9 fit; '+' or a space gives a negative or too large index and
        // throws.
        for (char c : digits.toCharArray())
            activity.findViewById(DIGITS[c - '0']).performClick();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the number, presses 查询 and gives the result shown. */
    String query(String digits) {
        // The result is read straight after the click with no idling, so only a lookup that
        // finishes within the click is seen.
        type(digits);
        activity.findViewById(R.id.number_query).performClick();
        return text(R.id.number_result);
    }

    @Test
    public void keypadTypesPastesDeletesAndClears() {
        start();
        type("138");
        assertEquals("138", text(R.id.number_input));
        assertEquals("已输入 3 位", text(R.id.number_note));
        activity.findViewById(R.id.number_delete).performClick();
        assertEquals("13", text(R.id.number_input));
        assertEquals("已输入 2 位", text(R.id.number_note));

        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The pasted text carries spaces, dashes and a leading +.
        clip.setPrimaryClip(ClipData.newPlainText(null, "+86 138-0013-8000"));
        activity.findViewById(R.id.number_clip).performClick();
        // Pasting drops the spaces and dashes but keeps the +, and it replaces the 13 already
        // typed rather than adding to it.
        assertEquals("+8613800138000", text(R.id.number_input));

        // performLongClick returns true only when a long-click listener handled the press, so this
        // also proves the listener exists.
        assertTrue(activity.findViewById(R.id.number_delete).performLongClick());
        assertEquals("", text(R.id.number_input));
        assertEquals("输入城市区号、手机前7位、特殊号码", text(R.id.number_note));
    }

    @Test
    public void localLookupShowsAreaCodesMobilePrefixesAndUnknownsAndCopies() {
        start();
        // Two digits are too short for any lookup, so only the note changes.
        query("01");
        assertEquals("请正确输入号码", text(R.id.number_note));

        // A result is the number, a newline, then the place; a tap on the result copies this same
        // text.
        assertEquals("010\n北京 区号", query("010"));
        assertEquals("本地查询到，点击结果可复制", text(R.id.number_note));
        activity.findViewById(R.id.number_result).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("010\n北京 区号", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("1380100\n北京.北京 移动", query("1380100"));
        // An 11-digit mobile number is cut to its first seven digits, 1861600, before the lookup.
        assertEquals("1861600\n上海.上海 联通", query("18616001234"));
        assertEquals("本地查询到，点击结果可复制", text(R.id.number_note));

        // A prefix with no local data still gives a result line, and the note points to the online
        // query instead.
        assertEquals("1500000\n未知归属地", query("1500000"));
        assertEquals("本地无数据，可试试在线查询", text(R.id.number_note));
    }

    @Test
    public void savedPlaceIsFoundInTheQueryTabAndForACall() {
        // Only the place is saved; the carrier shown after it in the result is added at lookup
        // time.
        assertTrue(NumberQueryPanel.saveRecord("1390850", "贵州.贵阳"));
        start();
        assertEquals("1390850\n贵州.贵阳 移动", query("1390850"));

        // The system's part of an incoming call: the ringing state, its broadcast, the service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // StartActivity's own remove request
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra("incoming_number", "+86 139-0850-1234"));
        TestSupport.idle();
        // Robolectric only records the service start, so the recorded Intent is replayed through a
        // ServiceController to run CallService.
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<CallService> call = Robolectric.buildService(CallService.class, intent).create()
                .startCommand(0, 1);
        // The floating view shows the saved place alone, matched from an incoming number written
        // with +86, spaces and dashes.
        assertEquals("贵州.贵阳", call.get().floatView.getText().toString());
        call.destroy();
    }
}
