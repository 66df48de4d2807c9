/*
 * Shows recent calls stored in a plain text file under NumberQueryPanel.recordDir. appendRecord
 * writes that file: each call begins a line "direction,millis,number," and any later name is
 * appended to that same line followed by "-". loadRecords reads the file back into records,
 * splitting each line on commas and formatting its timestamp. onCreate wires up the list, adapter,
 * top bar and slide panel, then starts LoadRecordsTask. The activity finishes on stop, and
 * onDestroy sets the stop flag on lookupThread, drops queued handler messages and clears records
 * and pendingRecords.
 */
package com.lanvetra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordActivity extends BaseActivity {
    final static String[] actions = new String[]{"拨打电话", "查询信息"};
    List<RecordItem> records = new ArrayList<RecordItem>();
    OptionPanel slidePanel = new OptionPanel();
    boolean pickForQuery;
    RecordAdapter adapter;

    ListView listView;
    TextView emptyNote;

    @Override
	protected void onStop() {
        super.onStop();

        // Leaving the screen for any reason closes it, so the next visit goes through onCreate
        // again.
        finish();
    }

    RecordComparator recordComparator = new RecordComparator(this);
    int selectedPosition;
    List<PendingLookup> pendingRecords = new ArrayList<PendingLookup>();

    @SuppressLint("HandlerLeak")
    Handler handler = new RecordListHandler(this);

    LookupThread lookupThread;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        records.clear();

        // Only a flag is set; the thread is not joined here and may still be running when this
        // returns.
        if (lookupThread != null)
            lookupThread.stopped = true;

        // A null token removes every pending callback and message, so nothing queued reaches the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);

        // Shared with the lookup thread, so it is cleared under its own lock.
        synchronized (pendingRecords) {
            pendingRecords.clear();
        }
    }

    /**
     * Returns false only when an IOException is thrown; having nothing to write still counts as
     * success.
     */
    static boolean appendRecord(String number, String name, boolean isIncoming) {
        try {
            File dir = new File(NumberQueryPanel.recordDir);
            if (!dir.exists())
                dir.mkdirs();

            File file = new File(NumberQueryPanel.recordDir + "com.da.showincome");
            if (!file.exists())
                file.createNewFile();

            InputStream input = new FileInputStream(file);
            // available() on a freshly opened FileInputStream stands in for the file size here.
            int fileLength = input.available();
            input.close();

            // The file is emptied past 20480 bytes only when a new number is about to be written,
            // so that call becomes the first line of the emptied file.
            if (fileLength > 20480 && number != null && number.length() > 0) {
                file.delete();
                file.createNewFile();
            }

            String record = "";
            // With a number, a new line such as "1,<millis>,<number>," is begun (1 for incoming, 0
            // otherwise). Without one, a name that does not contain 未知 is appended as "name-" to
            // the last line, where loadRecords reads it as the fourth field. Anything else writes
            // nothing.
            if (number != null && number.length() != 0) {
                // fileLength is the size before any truncation, so the first line after a reset
                // still starts with a newline; loadRecords skips that empty line because it has
                // fewer than three fields.
                if (fileLength > 0)
                    record = "\n";
                if (isIncoming)
                    record += "1,";
                else
                    record += "0,";
                record += System.currentTimeMillis() + ",";
                record += number + ",";
            } else if (name != null && name.length() != 0 && !name
                    .contains("未知"))
                record = name + "-";
            else
                return true;

            FileOutputStream output = new FileOutputStream(file, true);
            output.write(record.getBytes());
            output.flush();
            output.close();

            return true;
        } catch (IOException e) {
        }

        return false;
    }

    final void loadRecords() {
        try {
            File dir = new File(NumberQueryPanel.recordDir);
            if (!dir.exists())
                dir.mkdirs();

            File file = new File(NumberQueryPanel.recordDir + "com.da.showincome");
            if (!file.exists())
                file.createNewFile();

            InputStream input = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            Calendar calendar = Calendar.getInstance();

            for (; ; ) {
            	 String line = reader.readLine();
                 if (line == null)
                     break;

                // Fields are direction, epoch millis, number and an optional fourth field of names
                // joined by "-"; lines with fewer than three fields add no record.
                String[] result = line.split(",");

                RecordItem record = new RecordItem(RecordActivity.this);
                if (result.length > 3) {
                    // Each "-" separator becomes a line break, and the text 已有 is removed.
                    record.location = result[3].replace("-", "\n").trim();
                    record.location = record.location.replace("已有", "");
                }

                if (result.length > 2) {
                    boolean incoming = "1".equals(result[0]);

                    record.number = result[2];
                    record.timestamp = Long.parseLong(result[1]);

                    calendar.setTimeInMillis(record.timestamp);

                    // Calendar months are zero-based, hence the + 1.
                    final int month = calendar.get(Calendar.MONTH) + 1;
                     final int day = calendar.get(Calendar.DAY_OF_MONTH);
                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                     final int minute = calendar.get(Calendar.MINUTE);

                    record.time = month + "月" + day + "日 ";
                    record.time += hour + ":";

                    // Only the minute is zero-padded: month 3, day 5, hour 9 and minute 7 give
                    // "3月5日 9:07".
                    if (minute < 10)
                        record.time += 0;

                    record.time += minute;

                    if (incoming)
                        record.direction = 1;
                    else
                        record.direction = 0;

                    records.add(record);
                }
            }
            reader.close();
            input.close();
        } catch (IOException e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events other than ACTION_DOWN go to super, so a released key still reaches the views.
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                	// Back first closes the slide panel when it is showing, and finishes only
                	// otherwise.
                	if (slidePanel.container.isShown())
                        slidePanel.hide(true);
                    else
                    	finish();
                    break;

                default:
                    handled = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.record);

        initTopBar();

        ((TextView) findViewById(R.id.top_text)).setText("最近通话记录");

        ((ImageView) findViewById(R.id.btnBack))
                .setOnClickListener(new BackClickListener(this));

        TextView clearView = (TextView) findViewById(R.id.top_btn);
        clearView.setVisibility(View.VISIBLE);
        clearView.setText("清空");
        clearView.setOnClickListener(new ClearRecordsClickListener(this));

        // queryIn is the extra that StartActivity.openRecordList sets; it defaults to false when
        // absent.
        pickForQuery = getIntent().getBooleanExtra("queryIn", false);

        emptyNote = (TextView) findViewById(R.id.list_note);

        listView = (ListView) findViewById(R.id.list_view);
        // emptyNote is shown in place of the list whenever the adapter has no items.
        listView.setEmptyView(emptyNote);

        adapter = new RecordAdapter(this, RecordActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecordItemClickListener(this));

        slidePanel.createView(this, new RecordMenuListener(this));

        new LoadRecordsTask(this).execute();
    }

}
