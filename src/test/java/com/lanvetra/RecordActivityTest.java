/*
 * Tests RecordActivity's list of call records as opened from StartActivity, and the results it
 * hands back. setUp writes three records, one of them with no number, and then builds
 * StartActivity. open clicks a view, takes the Intent that StartActivity started and builds
 * RecordActivity from it. It keeps that Intent in opened, so results can later be delivered to
 * StartActivity as the answer to it. row and tapRow read and click list children by their
 * position.
 */
package com.lanvetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call records screen, opened from StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    StartActivity start;
    Intent opened;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        RecordActivity.appendRecord("13800138000", null, true);
        // This record has a place but no number; its place shows on the 138 row written before it,
        // and it adds no row of its own.
        RecordActivity.appendRecord(null, "广东深圳 移动", false);
        // The second record must carry a later time.
        long written = System.currentTimeMillis();
        // Busy-waits until the millisecond clock moves on, because records written in the same
        // millisecond would tie and leave the newest-first order open.
        while (System.currentTimeMillis() == written)
            Thread.yield();
        RecordActivity.appendRecord("01088886666", null, false);
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Opens the records as the given view of StartActivity does, and waits for the list. */
    RecordActivity open(int viewId) throws Exception {
        start.findViewById(viewId).performClick();
        opened = shadowOf(start).getNextStartedActivity();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, opened).setup().get();
        // Two rows, not three, because the record with no number is never listed.
        TestSupport.idleUntil(() -> records.listView.getChildCount() == 2);
        return records;
    }

    /** A shown row as number|place|time|arrow. */
    static String row(RecordActivity records, int position) {
        String line = "";
        // Each field is followed by a bar, so the four fields give a string that ends in a bar.
        for (int id : new int[]{R.id.record_number, R.id.record_location, R.id.record_time, R.id.record_des})
            line += ((TextView) records.listView.getChildAt(position).findViewById(id)).getText() + "|";
        return line;
    }

    static void tapRow(RecordActivity records, int position) {
        // The position is passed as both the position and the row id.
        records.listView.performItemClick(records.listView.getChildAt(position), position, position);
    }

    @Test
    public void recordsAreListedNewestFirstAndClearEmptiesThem() throws Exception {
        RecordActivity records = open(R.id.set_item10);
        // Times are formatted from the records' own timestamps in the screen's pattern, so the
        // test does not depend on when it runs.
        SimpleDateFormat format = new SimpleDateFormat("M月d日 H:mm");
        // Newest first: the outgoing 010 number comes first, with the stranger label and the
        // outgoing arrow, and the incoming 138 row follows with the place from the next record.
        assertEquals("01088886666|陌生号码|" + format.format(records.records.get(0).timestamp) + "|↗|", row(records, 0));
        assertEquals("13800138000|广东深圳 移动|" + format.format(records.records.get(1).timestamp) + "|↙|", row(records, 1));

        StartActivityTest.findText(records.findViewById(R.id.top_layout), "清空").performClick();
        TestSupport.idle();
        assertEquals(0, records.listView.getChildCount());
        assertTrue(records.emptyNote.isShown());
        assertEquals("无最近通话记录", records.emptyNote.getText().toString());
        // Clearing also deletes the record file under NumberQueryPanel.recordDir.
        assertFalse(new File(NumberQueryPanel.recordDir + "com.da.showincome").exists());
    }

    @Test
    public void rowMenuDialsOrSendsTheNumberToTheQueryTab() throws Exception {
        RecordActivity records = open(R.id.set_item10);
        tapRow(records, 1);
        OptionPanel menu = records.slidePanel;
        assertTrue(menu.container.isShown());
        assertEquals("选择操作", menu.titleView.getText().toString());
        StartActivityTest.findText(menu.container, "拨打电话").performClick();
        Intent dial = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        tapRow(records, 1);
        StartActivityTest.findText(menu.container, "查询信息").performClick();
        // Choosing the query action finishes the screen with RESULT_OK; its result Intent is kept
        // and replayed below.
        assertTrue(records.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(records).getResultCode());
        Intent result = shadowOf(records).getResultIntent();

        // Numbers of 3 characters or fewer are ignored.
        shadowOf(start).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("queryNumber", "110"));
        assertEquals("", start.queryPanel.inputView.getText().toString());
        // An ignored number also leaves the tab unchanged at 0.
        assertEquals(0, start.currentTab);

        shadowOf(start).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("13800138000", start.queryPanel.inputView.getText().toString());
        // A valid number fills the query input and moves both currentTab and the page layout to
        // page 2.
        assertEquals(2, start.currentTab);
        assertEquals(2, start.panelLayout.currentPage);
    }

    @Test
    public void importFromQueryTabReturnsTheTappedNumberAtOnce() throws Exception {
        // When the list is opened from the query tab's import view, a row tap skips the menu and
        // finishes at once.
        RecordActivity records = open(R.id.number_import);
        tapRow(records, 0);
        assertFalse(records.slidePanel.container.isShown());
        assertTrue(records.isFinishing());
        // The real result code and Intent from RecordActivity are passed on unchanged.
        shadowOf(start).receiveResult(opened, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        assertEquals("01088886666", start.queryPanel.inputView.getText().toString());
    }
}
