/*
 * Tests StartActivity's tabs, the swipe paging of its page layout, Back handling and the notice
 * dialog. find walks a view tree depth first, testing each node before its children. findText
 * builds on find to locate views by their text, and other test classes reuse both. assertOnPage
 * checks the current page, that page's visibility and left margin, and the indicator's width and
 * offset together. The scroll tests call it after idling long enough for the page to settle.
 */
package com.lanvetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start and tabs, and the notice, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    StartActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The first view under root (itself included) that passes test, or null. */
    static View find(View root, Predicate<View> test) {
        // A matching group is returned before any of its children, and siblings are searched in
        // child order.
        if (test.test(root))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null)
                return found;
        }
        return null;
    }

    static TextView findText(View root, String text) {
        // Matches the whole text exactly, so a view whose text only contains the string is
        // skipped; null is returned when nothing matches.
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static void back(StartActivity activity) {
        // Only a key-down event is sent, and the asserts show that is enough both to close an
        // overlay and to finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The page on screen is tab's page, at x 0, and the indicator sits under tab. */
    void assertOnPage(int tab) {
        assertEquals(tab, activity.panelLayout.currentPage);
        View page = activity.panelLayout.getChildAt(tab);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).leftMargin);
        RelativeLayout.LayoutParams note = (RelativeLayout.LayoutParams) activity.findViewById(R.id.top_item_note).getLayoutParams();
        // The indicator is a quarter of the screen wide, one slot per tab, and moves in whole
        // widths: with a screenWidth of 480 it is 120 wide and on tab 2 its left margin is 240.
        assertEquals(activity.screenWidth / 4, note.width);
        assertEquals(tab * note.width, note.leftMargin);
    }

    void swipe(float fromX, float toX, long millis) {
        // One down, four moves and one up all share down time t; for swipe(250, 100, 60) the moves
        // fall at x 212.5, 175, 137.5 and 100 at t+12, 24, 36 and 48, and the up comes at t+60,
        // which sets the speed of the drag.
        long t = 100;
        activity.panelLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++)
            activity.panelLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 5, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        activity.panelLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, toX, 200, 0));
        // Gives the page a second to settle before the asserts.
        TestSupport.idleFor(1000);
    }

    @Test
    public void opensOnFirstTabAndTabsScrollToTheirPages() {
        assertFalse(activity.isFinishing());
        assertOnPage(0);
        // The third page starts hidden and becomes visible once its tab is shown.
        assertEquals(View.GONE, activity.panelLayout.getChildAt(2).getVisibility());
        // This order moves both ways and jumps over pages.
        for (int tab : new int[]{3, 1, 0, 2}) {
            activity.findViewById(StartActivity.topItemIds[tab]).performClick();
            TestSupport.idleFor(1000);
            assertOnPage(tab);
        }
    }

    @Test
    public void swipeTurnsThePageAndMovesTheIndicator() {
        // A fast 150 px leftward drag turns to page 1.
        swipe(250, 100, 60);
        assertOnPage(1);
        // A slow drag under 30% of the width springs back.
        swipe(100, 160, 400);
        assertOnPage(1);
        // The same fast drag to the right returns to page 0.
        swipe(100, 250, 60);
        assertOnPage(0);
    }

    @Test
    public void backClosesAnOpenOverlayFirstThenFinishes() {
        activity.findViewById(R.id.set_item6).performClick();
        assertTrue(activity.settingsPanel.choiceDialog.container.isShown());
        // The first Back only hides the open choice dialog; the second one finishes the activity.
        back(activity);
        assertFalse(activity.settingsPanel.choiceDialog.container.isShown());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeButtonAsksForOverlayPermissionBackdropAndBackHide() {
        NoticeDialog notice = activity.noticeDialog;
        activity.findViewById(R.id.top_btn).performClick();
        assertTrue(notice.container.isShown());
        assertEquals("用户须知", notice.titleView.getText().toString());
        // The permission button hides the notice and then opens the overlay permission settings
        // for the app's package.
        findText(notice.container, "安卓6.0开启悬浮窗权限").performClick();
        assertFalse(notice.container.isShown());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.da.showincome", settings.getDataString());

        activity.findViewById(R.id.top_btn).performClick();
        // A click on the backdrop container hides the notice and starts nothing.
        notice.container.performClick();
        assertFalse(notice.container.isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.top_btn).performClick();
        // Back hides the notice without finishing the activity.
        back(activity);
        assertFalse(notice.container.isShown());
        assertFalse(activity.isFinishing());
    }
}
