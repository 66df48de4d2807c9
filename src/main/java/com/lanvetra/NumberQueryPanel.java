/*
 * Drives the number-query screen: keypad listeners build inputNumber, queryLocal resolves it
 * through LocationLookup, and two PhoneSearchHelper instances run the online location and mark
 * lookups whose results QueryResultHandler writes back into this panel's views. The
 * package-private fields are shared state that the listener classes read and change directly.
 * needReset marks a shown result as finished, so the next digit starts a new number and the mark
 * button holds back. saveRecord appends online results to per-prefix files under recordDir, in the
 * line form that LocationLookup reads.
 */
package com.lanvetra;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class NumberQueryPanel {
    
    /**
     * The trailing slash lets callers append a file name directly.
     */
    static final String recordDir = Environment.getExternalStorageDirectory() + "/SelfLocation/";

    StartActivity activity;
    View rootView;
    Context context;
    /**
     * Characters entered so far; empty means no input yet.
     */
    String inputNumber = "";
    /**
     * Last shown result: empty means no query yet, and text containing 未知 means unresolved, which
     * the query, online and mark buttons each test.
     */
    String resultText = "";
    /**
     * Once set, the next digit clears the input and result before appending, and the mark button
     * skips a repeat query.
     */
    boolean needReset = false;
    TextView noteView;
    TextView resultView;
    TextView inputView;
    /**
     * Both helpers share this handler, so results of either lookup are written to the panel in the
     * same way.
     */
    private Handler resultHandler = new QueryResultHandler(this);
    PhoneSearchHelper markQuery = new PhoneSearchHelper(resultHandler);
    PhoneSearchHelper onlineQuery = new PhoneSearchHelper(resultHandler);
    /**
     * One listener serves every keypad key and the result view, switching on the view id.
     */
    PadClickListener pressListener = new PadClickListener(this);

    public NumberQueryPanel(StartActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.context = rootView.getContext();
        rootView.setOnClickListener(null);

        // 绑定
        TextView btnImport = (TextView)rootView.findViewById(R.id.number_import);
        btnImport.setOnClickListener(new ImportClickListener(this));

        TextView btnOnline = (TextView)rootView.findViewById(R.id.number_online);
        btnOnline.setOnClickListener(new OnlineQueryClickListener(this));

        TextView btnMark = (TextView)rootView.findViewById(R.id.number_get_mark);
        btnMark.setOnClickListener(new MarkQueryClickListener(this));

        noteView = (TextView)rootView.findViewById(R.id.number_note);
        resultView = (TextView)rootView.findViewById(R.id.number_result);
        resultView.setOnClickListener(pressListener);

        inputView = (TextView)rootView.findViewById(R.id.number_input);
        // Starting with an empty input fills the note with the hint text and clears the result.
        setInput("");

        TextView button1 = (TextView)rootView.findViewById(R.id.number_1);
        TextView button2 = (TextView)rootView.findViewById(R.id.number_2);
        TextView button3 = (TextView)rootView.findViewById(R.id.number_3);
        TextView button4 = (TextView)rootView.findViewById(R.id.number_4);
        TextView button5 = (TextView)rootView.findViewById(R.id.number_5);
        TextView button6 = (TextView)rootView.findViewById(R.id.number_6);
        TextView button7 = (TextView)rootView.findViewById(R.id.number_7);
        TextView button8 = (TextView)rootView.findViewById(R.id.number_8);
        TextView button9 = (TextView)rootView.findViewById(R.id.number_9);
        TextView button0 = (TextView)rootView.findViewById(R.id.number_0);
        
        TextView buttonClip = (TextView)rootView.findViewById(R.id.number_clip);
        TextView buttonDel = (TextView)rootView.findViewById(R.id.number_delete);
        TextView buttonQuery = (TextView)rootView.findViewById(R.id.number_query);
        
        button1.setOnClickListener(pressListener);
        button2.setOnClickListener(pressListener);
        button3.setOnClickListener(pressListener);
        button4.setOnClickListener(pressListener);
        button5.setOnClickListener(pressListener);
        button6.setOnClickListener(pressListener);
        button7.setOnClickListener(pressListener);
        button8.setOnClickListener(pressListener);
        button9.setOnClickListener(pressListener);
        button0.setOnClickListener(pressListener);
        
        buttonClip.setOnClickListener(pressListener);
        buttonDel.setOnClickListener(pressListener);
        buttonQuery.setOnClickListener(pressListener);
        // A long press on delete clears all input instead of one character.
        buttonDel.setOnLongClickListener(new ClearInputLongClickListener(this));
    }
    
    // 按号码前三位分文件保存，其余位与归属地追加为一行
    public static boolean saveRecord(String prefix, String location) {
        String suffix = "";
        try {
            // prefix must have at least three characters, otherwise substring throws and the catch
            // returns false; e.g. 1380013 gives file 138 and suffix 0013.
            suffix = prefix.substring(3);
            prefix = prefix.substring(0, 3);
            
            File dir = new File(recordDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            
            File file = new File(recordDir + prefix);
            if (!file.exists()) {
                file.createNewFile();
            }
            
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            char[] buffer = new char[fis.available()];
            br.read(buffer);
            String content = new String(buffer).trim();
            // A line that starts with the suffix skips the append, as LocationLookup reads lines by
            // their start. A 3-digit input gives an empty suffix, which is always found, so nothing
            // is written.
            boolean needAppend = ("\n" + content).indexOf("\n" + suffix) < 0;
            br.close();
            fis.close();
            
            if (needAppend) {
                // The line is the suffix directly followed by the location, e.g. suffix 0013 and
                // location L give 0013L and CRLF.
                String record = suffix + location + "\r\n";
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(record.getBytes());
                fos.flush();
                fos.close();
            }
            // Returns true both when a line was appended and when the suffix was already there;
            // any I/O or length error returns false.
            return true;
        } 
        catch (Exception e) {
            return false;
        }
    }
    
    public final void stopQueries() {
        markQuery.cancel();
        onlineQuery.cancel();
    }
    
    /**
     * After a finished result the next digit starts a new number, e.g. after a query on 138
     * pressing 5 gives 5, not 1385.
     */
    final void appendDigit(int digit) {
        if (needReset) {
            resultText = "";
            inputNumber = "";
            resultView.setText("");
            needReset = false;
        }
        setInput(inputNumber + digit);
    }

    /**
     * Every input change clears the shown result and leaves needReset false, so editing keeps the
     * digits and the next query runs afresh.
     */
    final void setInput(String number) {
        inputNumber = number;
        inputView.setText(inputNumber);
        if (inputNumber.length() == 0) {
            noteView.setText("输入城市区号、手机前7位、特殊号码");
            needReset = true;
        }
        else {
            noteView.setText("已输入 " + inputNumber.length() + " 位");
        }
        resultText = "";
        resultView.setText("");
        needReset = false;
    }

    final void queryLocal() {
        // Set before the length check, so even a rejected short input makes the next digit start
        // over.
        needReset = true;
        
        int len = inputNumber.length();
        // Inputs under three characters get a hint and leave resultText unchanged.
        if (len < 3) {
            noteView.setText("请正确输入号码");
            return;
        }

        LocationLookup lookup = LocationLookup.get(context);
        resultText = lookup.lookup(inputNumber, false, true);
        // An empty lookup is stored as 未知归属地 so the online and mark buttons treat it as
        // unresolved.
        if (resultText.length() == 0) {
            resultText = "未知归属地";
        }

        String displayNumber = inputNumber;
        String mobileNumber = LocationLookup.mobileNumber(inputNumber);
        // A recognised mobile number shows only its first 7 characters, except the literal
        // 13800138000, which is shown in full.
        if (mobileNumber != null && !inputNumber.equals("13800138000")) {
            displayNumber = mobileNumber.substring(0, 7);
        }

        // A result starting with 0 is split at its first space: the part before becomes the shown
        // number and the rest gets a 区号 suffix, e.g. 010 X shows 010 above X 区号.
        if (resultText.startsWith("0")) {
            int pos = resultText.indexOf(" ");
            if (pos > 0) {
                displayNumber = resultText.substring(0, pos);
                resultText = resultText.substring(pos + 1) + " 区号";
            }
        }
        resultView.setText(displayNumber + "\n" + resultText);
        if (resultText.contains("未知")) {
            noteView.setText("本地无数据，可试试在线查询");
        }
        else {
            noteView.setText("本地查询到，点击结果可复制");
        }
    }

}
