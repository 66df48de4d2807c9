/*
 * Starts the stub server on port 80 over the stubs directory and launches StartActivity. For each
 * top item it clicks the item, idles the main looper for a second and prints the item's label,
 * followed by the visible text of that tab's page. The server is stopped in finally, so a failing
 * run still frees the port. print walks the page depth first and joins plain text groups into
 * single lines.
 */
package com.lanvetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: not a test. Robolectric plays the phone; the app is launched as the
 * launcher would, and what each tab shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(new File("stubs")).start(80);
        try {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            for (int tab = 0; tab < StartActivity.topItemIds.length; tab++) {
                activity.findViewById(StartActivity.topItemIds[tab]).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                // The heading is read from the top item itself, so it matches the label the tab
                // shows.
                System.out.println("== " + ((TextView) activity.findViewById(StartActivity.topItemIds[tab])).getText() + " ==");
                print(activity.panelLayout.getChildAt(tab));
            }
        } finally {
            server.stop();
        }
    }

    /** A group of text views alone is one row; anything else is walked into. */
    static void print(View view) {
        // A hidden view is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0)
                System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
            return;
        }
        if (!(view instanceof ViewGroup))
            return;
        ViewGroup group = (ViewGroup) view;
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE)
                continue;
            // At the first visible child that is not a TextView, the partial row is dropped and
            // the group is printed again child by child, with print itself skipping the hidden
            // ones.
            if (!(child instanceof TextView)) {
                for (int j = 0; j < group.getChildCount(); j++)
                    print(group.getChildAt(j));
                return;
            }
            // Visible text children are joined into one line, separated by two spaces.
            row.append(row.length() > 0 ? "  " : "").append(((TextView) child).getText());
        }
        // A row made only of blank texts prints nothing.
        if (row.toString().trim().length() > 0)
            System.out.println("  " + row.toString().replace("\n", " / "));
    }
}
