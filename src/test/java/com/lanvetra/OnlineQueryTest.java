/*
 * Tests the online location button and the mark button of the query tab against a server that
 * TestSupport starts before each activity is built and stops after each test. The tap helper types
 * digits through NumberQueryTest.DIGITS and then presses a button. reply waits until both query
 * threads of queryPanel are gone and then idles once more, so the result the finished query posted
 * is on screen before the asserts run.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The query tab's online location and mark query, on the stand-in search. */
@RunWith(RobolectricTestRunner.class)
public class OnlineQueryTest {
    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.top_item_3).performClick();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    String text(int id) {
        // Unlike NumberQueryTest.text, this trims, so leading or trailing whitespace in the shown
        // text does not count.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    void tap(String number, int button) {
        for (char c : number.toCharArray())
            activity.findViewById(NumberQueryTest.DIGITS[c - '0']).performClick();
        activity.findViewById(button).performClick();
    }

    /** Waits for the running query's reply. */
    void reply() throws Exception {
        // A null thread on both queries is the sign that no query is still running; the idle that
        // follows lets the main thread apply what the finished query posted.
        TestSupport.idleUntil(() -> activity.queryPanel.onlineQuery.thread == null && activity.queryPanel.markQuery.thread == null);
        TestSupport.idle();
    }

    @Test
    public void onlineLocationIsShownAndSaved() throws Exception {
        // The local lookup has nothing for prefix 1960123 yet; after the online reply the same
        // call returns the place. The number typed, 19601234567, shares only that seven-digit
        // prefix, so the reply was saved per prefix.
        assertEquals("", LocationLookup.get(activity).lookup("19601239999", false, true));
        tap("19601234567", R.id.number_online);
        reply();
        assertEquals("1960123\n湖北.武汉 联通", text(R.id.number_result));
        assertEquals("已保存归属地，点击结果可复制", text(R.id.number_note));
        assertEquals("湖北.武汉 联通", LocationLookup.get(activity).lookup("19601239999", false, true));
    }

    @Test
    public void onlineLocationUnknownOrServerDown() throws Exception {
        tap("17712345678", R.id.number_online);
        reply();
        assertEquals("1771234\n未知归属地", text(R.id.number_result));
        assertEquals("查询不到，服务器暂无数据", text(R.id.number_note));

        TestSupport.stopServer();
        tap("15955001234", R.id.number_online);
        // A refused connection is retried after 100 ms, so the query is still running.
        activity.findViewById(R.id.number_online).performClick();
        assertEquals("稍等，在线查询中...", text(R.id.number_note));
        reply();
        // The note changes only once the retry has failed too.
        assertEquals("网络连接失败", text(R.id.number_note));
    }

    @Test
    public void markQueryShowsBusinessAndMark() throws Exception {
        tap("13571001234", R.id.number_get_mark);
        reply();
        assertEquals("13571001234\n浙江.杭州 移动\n浙江某某科技有限公司\n已有36人标记为推销电话", text(R.id.number_result));

        // Six digits are rejected before any request is sent, so no reply wait is needed.
        tap("135710", R.id.number_get_mark);
        assertEquals("请正确输入号码", text(R.id.number_note));
    }
}
