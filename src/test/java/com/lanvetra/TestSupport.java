/*
 * Helpers every test class calls: reset() clears static fields and folders left by an earlier
 * test, the idle methods advance Robolectric's main looper, and startServer/stopServer keep one
 * HTTP server in a static field. Tests call reset() first in setUp, before building any activity.
 */
package com.lanvetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * What the tests share: the reset of the app's static state (it outlives one Robolectric test), the
 * main looper, and the stand-in server on port 80.
 */
final class TestSupport {
    static StubServer server;

    /** Clears the statics and files that one test leaves for the next. */
    static void reset() throws Exception {
        VipOverlay.prefs = null;
        VipOverlay.clearInstance();
        // UpdateDialog's instance field is cleared by reflection (setAccessible) rather than by
        // assignment, so the next test starts without a dialog.
        Field update = UpdateDialog.class.getDeclaredField("instance");
        update.setAccessible(true);
        update.set(null, null);
        CallService.callDirection = 0;
        CallService.isTry = false;
        LightActivity.flashOpened = false;
        LightActivity.flash = null;
        AppUtils.toast = null;
        for (String dir : new String[]{NumberQueryPanel.recordDir, AppUtils.backgroundDir, AppUtils.backupDir, MyAppActivity.downloadDir})
            delete(new File(dir));
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, so recursion stops there;
        // delete's result is ignored, so a missing path is no error.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /** Runs what is posted to the main looper now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run, with what falls due in that time. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (worker threads post to it), 10 s at most. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each step; each step sleeps 20 ms of real time for
        // worker threads, then runs 20 ms of looper time. After 10 s it returns without failing,
        // so the caller's next assertion shows the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idleFor(20);
        }
    }

    /** The stand-in server on 127.0.0.1:80, started once and kept for the other tests. */
    static StubServer startServer() throws Exception {
        // Port 80 is bound only on the first call; later tests reuse the running server, and
        // feedback is emptied so each test sees only its own posts.
        if (server == null)
            server = new StubServer(new File("stubs")).start(80);
        server.feedback.clear();
        return server;
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            // Clearing the field lets the next startServer bind a fresh server.
            server = null;
        }
    }
}
