/*
 * Tests the custom background of the big box. BoxSetActivity's set_item1 starts ImageFixActivity
 * for a result, and during setup that activity itself asks a picker for content. The test answers
 * the picker with a 400x300 PNG written by javax ImageIO into the cache directory. Saving writes
 * user_bg at the size of BoxSetActivity's preview. The test hands the result back to
 * BoxSetActivity by hand, because Robolectric does not route results between activities. The next
 * call's service is expected to show that same bitmap in its big box.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The big box's own background, made in ImageFixActivity from BoxSetActivity's set_item1. */
@RunWith(RobolectricTestRunner.class)
public class ImageFixTest {
    /**
     * Every test checks this file to tell whether a background was saved or deleted.
     */
    final File saved = new File(AppUtils.backgroundDir + "user_bg");
    BoxSetActivity box;
    Intent fixIntent;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // bigBox is on by default: main settings' set_item4 opens BoxSetActivity.
        start.findViewById(R.id.main_set).findViewById(R.id.set_item4).performClick();
        box = Robolectric.buildActivity(BoxSetActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** set_item1: the started ImageFixActivity, with the picker's result (a 400x300 PNG) or none. */
    ImageFixActivity openImageFix(boolean pick) throws Exception {
        box.findViewById(R.id.set_item1).performClick();
        // Kept in a field because save() needs this intent to hand the result back to
        // BoxSetActivity.
        fixIntent = shadowOf(box).getNextStartedActivityForResult().intent;
        ImageFixActivity fix = Robolectric.buildActivity(ImageFixActivity.class, fixIntent).setup().get();
        // The picker is started during setup, before any click.
        Intent picker = shadowOf(fix).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        if (!pick) {
            // A cancelled pick makes the activity finish with result code 0, as the cancel test
            // checks.
            shadowOf(fix).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return fix;
        }
        File png = new File(fix.getCacheDir(), "picked.png");
        // A plain image that is all black, since only its 400x300 size matters to the tests.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(fix).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets the work posted after the picked image arrives finish before the caller inspects
        // the activity.
        TestSupport.idle();
        return fix;
    }

    /** 确定: the save thread writes user_bg and the activity finishes; its result goes back to BoxSetActivity. */
    void save(ImageFixActivity fix) throws Exception {
        fix.findViewById(R.id.image_sure).performClick();
        // The save thread finishes the activity, so the test polls the looper until it is
        // finishing.
        TestSupport.idleUntil(fix::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fix).getResultCode());
        // Delivering the result is what makes BoxSetActivity show the new image in its preview.
        shadowOf(box).receiveResult(fixIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void savedImageIsDrawnByThePreviewAndTheNextCallsBigBox() throws Exception {
        int width = box.boxPreview.getWidth(), height = box.boxPreview.getHeight();
        // The preview has to be laid out with a size, because that size is what the cut is made
        // to.
        assertTrue(width > 0 && height > 0);
        ImageFixActivity fix = openImageFix(true);
        assertEquals(width, fixIntent.getIntExtra("cutImageWidth", 0));
        assertEquals("user_bg", fixIntent.getStringExtra("saveFileName"));
        fix.findViewById(R.id.image_info).performClick();
        // The info text shows the source size and then the target size, for example "400*300 -
        // W*H" with the preview's width and height.
        assertEquals("400*300 - " + width + "*" + height, ((TextView) fix.findViewById(R.id.image_info)).getText().toString());
        save(fix);
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(width, file.getWidth());
        // The saved file has the preview's size, not the picked image's size.
        assertEquals(height, file.getHeight());
        assertEquals(width, box.boxPreview.bitmap.getWidth());

        // The next call, as the system brings it: the ringing state, PHONE_STATE, then the service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Drops services started earlier, so the next started service is the one this call starts.
        shadowOf(app).clearStartedServices();
        // ACTION_PHONE_STATE_CHANGED is the same "android.intent.action.PHONE_STATE" action that
        // CallBoxTest sends by name.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13800138000"));
        TestSupport.idle();
        CallService service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(service.floatView.bigMode);
        assertEquals(width, service.floatView.bitmap.getWidth());
        assertEquals(height, service.floatView.bitmap.getHeight());
    }

    @Test
    public void cancelledPickOrBackLeavesNoFileAndFinishesWithZero() throws Exception {
        ImageFixActivity fix = openImageFix(false);
        assertTrue(fix.isFinishing());
        assertEquals(0, shadowOf(fix).getResultCode());

        fix = openImageFix(true);
        fix.findViewById(R.id.image_back).performClick();
        assertTrue(fix.isFinishing());
        assertEquals(0, shadowOf(fix).getResultCode());
        // Backing out after a pick saves nothing.
        assertFalse(saved.exists());
    }

    @Test
    public void sliderZoomsOrSetsTheLevelOnRelease() throws Exception {
        ImageFixActivity fix = openImageFix(true);
        TextView top = (TextView) fix.findViewById(R.id.image_top_btn);
        // The top button switches fullScale on, and a second click switches it off again.
        top.performClick();
        assertTrue(fix.fullScale);
        drag(fix, false);
        // The drag ends past the right end, giving a zoom of 3.
        assertEquals(3f, fix.fixView.zoom, 0.001f);
        // The cut of the 400-pixel-wide picture narrows to a third.
        assertEquals(133, fix.fixView.cutRect().width());
        // The slider's margin is clamped at sliderRange however far the drag went.
        assertEquals(fix.sliderRange, ((android.widget.FrameLayout.LayoutParams) fix.slider.getLayoutParams()).leftMargin);

        top.performClick();
        assertFalse(fix.fullScale);
        // Leaving full-scale mode sets scale back to 0.
        assertEquals(0f, fix.scale, 0.001f);
        drag(fix, false);
        // Without a release, the drag leaves the level unchanged.
        assertEquals(0, fix.fixView.level);
        drag(fix, true);
        // The level is set only on release, through taskThread, so the test waits for that thread
        // to end. The zoom set earlier stays at 3.
        TestSupport.idleUntil(() -> fix.taskThread == null && fix.fixView.level == 50);
        assertEquals(50, fix.fixView.level);
        assertEquals(3f, fix.fixView.zoom, 0.001f);
    }

    /** Drags the slider from its left end to past the right end, let go or not. */
    static void drag(ImageFixActivity fix, boolean release) {
        // Down at x = 10, then a move to x = 5000, far beyond any slider range; event times step
        // by 10 ms.
        fix.slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fix.slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 10, 0));
        if (release)
            fix.slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 10, 0));
    }

    @Test
    public void deleteButtonRemovesTheBackground() throws Exception {
        save(openImageFix(true));
        assertTrue(saved.exists());
        box.findViewById(R.id.delete_btn).performClick();
        assertFalse(saved.exists());
        // Deleting removes the file and also clears the preview's bitmap.
        assertNull(box.boxPreview.bitmap);
    }
}
