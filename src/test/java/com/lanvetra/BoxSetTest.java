/*
 * Robolectric tests of the two box style screens. Each test changes settings through the real
 * option and colour panels and checks the preview. It then simulates a ringing call and checks
 * that the floating box shows the same settings. setUp resets shared state, creates a
 * CallBoxTest.Phone and builds StartActivity. open reaches a style screen through the settings
 * panel's box style row. The small-box test first taps bigBoxItem, and the box shown on the next
 * call then reports bigMode false.
 */
package com.lanvetra;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class BoxSetTest {
    static final int RED = 0xffff0000;
    CallBoxTest.Phone phone;
    StartActivity start;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        phone = new CallBoxTest.Phone();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        start.settingsPanel.boxStyleItem.performClick();
        // The class passed in is built with whatever intent the row click started.
        return Robolectric.buildActivity(screen, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    static void pick(View row, OptionPanel panel, int item) {
        // Opens the row's option panel, then taps the item at that index of itemViews.
        row.performClick();
        ((View) panel.itemViews.get(item)).performClick();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Presses the ring at angle 0 (red), then presses and releases on the centre disc. */
    static void pickRed(View row, ColorPanel panel) {
        row.performClick();
        float side = panel.colorWheel.getResources().getDisplayMetrics().widthPixels;
        // The wheel's centre sits side/20 above half the width, and the ring lies at 70% of half
        // the side less side/22. For side 320 the centre is (160, 144) and the ring 97.45, so the
        // first press lands at (257.45, 144).
        float x = side / 2, y = side / 2 - side / 20f, ring = (int) side / 2 * 0.7f - side / 22f;
        touch(panel.colorWheel, MotionEvent.ACTION_DOWN, x + ring, y);
        touch(panel.colorWheel, MotionEvent.ACTION_UP, x + ring, y);
        // A press on the ring only picks a colour; the panel stays open until the centre disc is
        // pressed.
        assertTrue(panel.container.isShown());
        touch(panel.colorWheel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel.colorWheel, MotionEvent.ACTION_UP, x, y);
        assertFalse(panel.container.isShown());
    }

    @Test
    public void bigBoxSettingsShowOnPreviewPersistAndTheNextCallUsesThem() throws Exception {
        new File(AppUtils.backgroundDir).mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8 by 8 PNG saved as user_bg becomes the box background.
        Files.write(new File(AppUtils.backgroundDir + "user_bg").toPath(), png.toByteArray());
        assertNotNull(phone.call(CALL_STATE_RINGING, "13810001234").floatView.bitmap);
        // The idle state ends the call before the settings change.
        phone.call(CALL_STATE_IDLE, null);

        BoxSetActivity screen = open(BoxSetActivity.class);
        ExTextView preview = screen.boxPreview;
        assertNotNull(preview.bitmap);
        // yidongItem puts a sample number's text on the preview.
        screen.yidongItem.performClick();
        assertEquals("广东.广州 移动", preview.getText().toString());
        float size = preview.getTextSize();
        pick(screen.textSizeItem, screen.optionPanel, 4);
        assertTrue(preview.getTextSize() > size);
        pick(screen.posItem, screen.optionPanel, 0);
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        pick(screen.bgAlphaItem, screen.optionPanel, 1);
        assertEquals(1, preview.alphaIndex);
        pickRed(screen.bgColorItem, screen.colorPanel);
        assertEquals(RED, preview.color);
        // Each tap on the preview moves to the next of three sample texts; the third tap returns
        // to the first.
        preview.performClick();
        assertTrue(preview.getText().toString().contains("广发信用卡"));
        preview.performClick();
        assertTrue(preview.getText().toString().startsWith("广州金贵日用品公司"));
        preview.performClick();
        assertEquals("广东.广州 移动", preview.getText().toString());
        screen.findViewById(R.id.delete_btn).performClick();
        // The delete button removes the saved background file and clears the preview's bitmap.
        assertFalse(new File(AppUtils.backgroundDir + "user_bg").exists());
        assertNull(preview.bitmap);

        ExTextView box = phone.call(CALL_STATE_RINGING, "13810001234").floatView;
        // The real call number is looked up, so the text differs from the preview's sample.
        assertEquals("北京.北京 移动", box.getText().toString());
        assertEquals(preview.getTextSize(), box.getTextSize(), 0);
        assertEquals(Gravity.LEFT, box.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1, box.alphaIndex);
        assertEquals(RED, box.color);
        assertNull(box.bitmap);
    }

    /** The block the box draws behind its text. */
    static ShadowCanvas.RoundRectPaintHistoryEvent block(ExTextView box) {
        Canvas canvas = new Canvas();
        // Drawing on a bare Canvas records the calls in its shadow, from which the last round rect
        // is read.
        box.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLastDrawnRoundRect();
    }

    @Test
    public void smallBoxSettingsShowOnPreviewPersistAndTheNextCompactCallUsesThem() throws Exception {
        start.settingsPanel.bigBoxItem.performClick();
        BoxSetActivity2 screen = open(BoxSetActivity2.class);
        ExTextView preview = screen.boxPreview;
        screen.yidongItem.performClick();
        assertEquals("广东.广州 移动", preview.getText().toString());
        float size = preview.getTextSize();
        pick(screen.textSizeItem, screen.optionPanel, 0);
        assertTrue(preview.getTextSize() < size);
        pickRed(screen.colorItem, screen.colorPanel);
        assertEquals(RED, preview.color);
        screen.transItem.performClick();
        assertTrue(preview.transparent);
        pick(screen.shapeItem, screen.optionPanel, 2);
        assertEquals(2, preview.shape);

        ExTextView box = phone.call(CALL_STATE_RINGING, "13810001234").floatView;
        assertFalse(box.bigMode);
        assertEquals("北京.北京 移动", box.getText().toString());
        assertEquals(preview.getTextSize(), box.getTextSize(), 0);
        // With transparent on, the red block is drawn with alpha 0x88.
        assertEquals(0x88ff0000, block(box).paint.getColor());
        // Shape 2 draws square corners.
        assertEquals(0, block(box).rx, 0);
        pick(screen.shapeItem, screen.optionPanel, 0);
        box = phone.call(CALL_STATE_RINGING, "13810001234").floatView;
        // Shape 0 uses half the box height as the corner radius, for example 20 for a 40 px box.
        assertEquals(box.getHeight() / 2f, block(box).rx, 0);
    }
}
