/*
 * Robolectric tests of the About tab's two network actions, each run against a fresh StubServer:
 * feedback posting, and the update check with its download. setUp resets shared state, starts the
 * server, builds StartActivity and opens the About tab; tearDown stops the server. The update
 * dialog lives on the window manager rather than in the activity. The helpers therefore read the
 * last added window, flatten its texts and reach the dialog's singleton by reflection. Background
 * threads are awaited through their fields becoming null or non-null before server state is
 * checked.
 */
package com.lanvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** The About tab's feedback form and update check, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AboutOnlineTest {
    StartActivity activity;
    StubServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.top_item_4).performClick();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Opens the form, fills it and taps 发送 (the last view under the inputs). */
    FeedbackPanel send(String contact, String content) {
        activity.findViewById(R.id.about_btn2).performClick();
        FeedbackPanel panel = activity.aboutPanel.feedbackPanel;
        assertTrue(panel.container.isShown());
        panel.contactInput.setText(contact);
        panel.contentInput.setText(content);
        ViewGroup form = (ViewGroup) panel.contentInput.getParent();
        // The send button has no id here, so this relies on it staying the last child of the
        // inputs' parent.
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertFalse(panel.container.isShown());
        // The toast and the hidden form come at once, before anything reaches the server.
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        return panel;
    }

    @Test
    public void feedbackIsPosted() throws Exception {
        FeedbackPanel panel = send("qq123456", "查询后没有反应");
        // Sending runs on panel.sender; once it is null, the post has finished.
        TestSupport.idleUntil(() -> panel.sender == null);
        assertEquals(1, server.feedback.size());
        assertEquals("qq123456", server.feedback.get(0).get("contact"));
        // The posted content gets a dash and more text appended, so only the prefix is checked.
        assertTrue(server.feedback.get(0).get("content").startsWith("查询后没有反应-"));
    }

    @Test
    public void feedbackRules() throws Exception {
        FeedbackPanel panel = send("12345", "abcd");
        TestSupport.idleUntil(() -> panel.sender == null);
        // A contact of 12345 is posted as empty, while qq123456 is kept as typed.
        assertEquals("", server.feedback.get(0).get("contact"));
        send("qq123456", "abc");
        // Three characters of content still toast 已发送 but start no sender, so nothing is posted;
        // four characters were enough.
        assertNull(panel.sender);

        activity.findViewById(R.id.about_btn2).performClick();
        panel.contentInput.setText("查询后没有反应");
        // Tapping the dimmed backdrop closes the form without sending, leaving one post on the
        // server.
        panel.dimOverlay.performClick();
        assertFalse(panel.container.isShown());
        assertNull(panel.sender);
        assertEquals(1, server.feedback.size());
    }

    /** The view the app put on the window manager last. */
    View window() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class))).getViews();
        // null when the app has added no window yet.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    static String texts(View view) {
        // Each TextView contributes its text plus a bar, depth first. For example, a group holding
        // A and B gives A|B|, and the progress regex relies on that shape.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        View found = null;
        // Stops at the first depth-first match; null when no TextView has exactly that text.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i), text);
        return found;
    }

    static UpdateDialog dialog() throws Exception {
        // instance is private and static, so it is read through reflection.
        java.lang.reflect.Field instance = UpdateDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (UpdateDialog) instance.get(null);
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        activity.findViewById(R.id.about_btn5).performClick();
        View window = window();
        assertTrue(texts(window).contains("检查软件更新中，请稍等..."));
        UpdateDialog dialog = dialog();
        // A one-slot array lets the lambda record the thread it saw.
        Thread[] download = new Thread[1];
        TestSupport.idleUntil(() -> (download[0] = dialog.downloadThread) != null);
        // The download runs on its own thread; up to 10 s is allowed before the checks go on.
        download[0].join(10000);
        // Main-looper tasks run one at a time until the progress text replaces the starting text.
        while (texts(window).contains("开始下载中"))
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertTrue(texts(window), texts(window).matches(".*\\|软件有新版本，已下载：\\d+%\\|.*"));
        // Robolectric's package manager answers null for the placeholder apk: the check fails.
        TestSupport.idle();
        assertTrue(window() != window);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The failed download leaves no file in updateDir, and no install screen is started.
        assertFalse(new File(UpdateDialog.updateDir + "com.da.showincome").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateCancelledOrNothingNewer() throws Exception {
        activity.findViewById(R.id.about_btn5).performClick();
        View window = window();
        // Taken before cancelling so the test can wait for the check to end.
        Thread check = dialog().checkThread;
        find(window, "取消").performClick();
        assertTrue(window() != window);
        check.join(10000);
        TestSupport.idle();
        // After a cancel, the check starts no download and shows no toast.
        assertNull(dialog().downloadThread);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the installed versionCode raised to 2, the check answers that nothing is newer and
        // closes its window.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.da.showincome").versionCode = 2;
        activity.findViewById(R.id.about_btn5).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
        assertTrue(window() != window);
    }
}
