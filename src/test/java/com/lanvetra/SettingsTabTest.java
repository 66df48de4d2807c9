/*
 * Checks the settings tab's rows: the check toggles, the flash mode chooser, the custom flash
 * times dialog and the rows that open other screens. Rows are found under R.id.main_set, and a
 * row's state is read from its set_content text, where a check mark means on. Each toggle row is
 * paired by index with a key in the default SharedPreferences. A second StartActivity built in the
 * same test shows that saved values are read back at start.
 */
package com.lanvetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main settings tab (MainSettingsPanel) from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    StartActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    static View row(StartActivity activity, int id) {
        // Searches only inside main_set, so the same id used elsewhere in the activity is not
        // matched.
        return activity.findViewById(R.id.main_set).findViewById(id);
    }

    static String check(StartActivity activity, int id) {
        return ((TextView) row(activity, id).findViewById(R.id.set_content)).getText().toString();
    }

    @Test
    public void togglesFlipTheirCheckAndPersist() {
        // The three arrays line up by index: set_item1 goes with key topShow and default false.
        int[] rows = {R.id.set_item0, R.id.set_item1, R.id.set_item3, R.id.set_item5, R.id.set_item11, R.id.set_item8, R.id.set_item9};
        String[] keys = {"showOpen", "topShow", "bigBox", "shanIncome", "shanOutgo", "onlyLockShan", "onlyNightShan"};
        boolean[] defaults = {true, false, true, false, false, false, false};
        for (int i = 0; i < rows.length; i++) {
            // The key is given as the assert message, so a failure names the toggle.
            assertEquals(keys[i], defaults[i] ? "√" : "", check(activity, rows[i]));
            row(activity, rows[i]).performClick();
            assertEquals(keys[i], defaults[i] ? "" : "√", check(activity, rows[i]));
            // The default is passed as the fallback, so this fails unless the flipped value was
            // really written.
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
        // Turning topShow on asks for the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // A fresh activity reads the stored values, so every row now shows the opposite of its
        // default.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++)
            assertEquals(keys[i], defaults[i] ? "" : "√", check(again, rows[i]));
    }

    @Test
    public void modeRowPickIsSaved() {
        OptionPanel options = activity.settingsPanel.choiceDialog;
        row(activity, R.id.set_item6).performClick();
        assertTrue(options.container.isShown());
        assertEquals("闪烁规则", options.titleView.getText().toString());
        // The current mode 1 is marked by a trailing check on item 1; picking item 2 below stores
        // mode 2.
        assertTrue(((TextView) options.itemViews.get(1)).getText().toString().endsWith("√"));
        ((TextView) options.itemViews.get(2)).performClick();
        assertFalse(options.container.isShown());
        // A fallback of 1 means only a stored 2 passes.
        assertEquals(2, prefs.getInt("shanMode", 1));
        assertEquals("闪闪闪……闪闪闪", check(activity, R.id.set_item6));
    }

    @Test
    public void customTimesAreCheckedThenSavedAsCustomMode() {
        LightSettingsPanel times = activity.settingsPanel.inputDialog;
        row(activity, R.id.set_item7).performClick();
        assertTrue(times.panel.isShown());
        // With nothing saved yet, the pause field starts at 1200.
        assertEquals("1200", times.pauseEdit.getText().toString());
        TextView confirm = StartActivityTest.findText(times.panel, "确定");

        times.brightEdit.setText("");
        confirm.performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        times.brightEdit.setText("50");
        confirm.performClick();
        // Both the empty field and the out-of-range 50 leave the dialog open and write nothing to
        // the preferences.
        assertEquals("数值不符合，请看提示输入", ShadowToast.getTextOfLatestToast());
        assertTrue(times.panel.isShown());
        assertFalse(prefs.contains("shanOpenTime"));

        times.brightEdit.setText("150");
        times.darkEdit.setText("300");
        times.blinkCountEdit.setText("3");
        times.pauseEdit.setText("2000");
        confirm.performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertFalse(times.panel.isShown());
        // Saving stores all four times and sets shanMode to 3, read back here as "150 300 3 2000
        // 3"; the mode row then shows the custom label.
        assertEquals("150 300 3 2000 3", prefs.getInt("shanOpenTime", 0) + " " + prefs.getInt("shanCloseTime", 0) + " "
                + prefs.getInt("shanCaoTime", 0) + " " + prefs.getInt("shanStopTime", 0) + " " + prefs.getInt("shanMode", 1));
        assertEquals("自定义", check(activity, R.id.set_item6));
    }

    String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenRecordsAndTheBoxStyleScreenByBoxSize() {
        row(activity, R.id.set_item10).performClick();
        // peek leaves the Intent in place for started() to take; from this tab the records screen
        // gets queryIn false.
        assertFalse(shadowOf(activity).peekNextStartedActivity().getBooleanExtra("queryIn", true));
        assertEquals(RecordActivity.class.getName(), started());

        row(activity, R.id.set_item4).performClick();
        assertEquals(BoxSetActivity.class.getName(), started());
        // This turns the big box toggle from its default on to off, and with it off the same style
        // row opens BoxSetActivity2 instead.
        row(activity, R.id.set_item3).performClick();
        row(activity, R.id.set_item4).performClick();
        assertEquals(BoxSetActivity2.class.getName(), started());
    }
}
