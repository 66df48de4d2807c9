/*
 * Runs the main screen: four tab headers over a PanelSwitcher whose pages are each driven by a
 * panel object built in onCreate. selectTab records currentTab and moves the underline under the
 * chosen header. The back key uses currentTab to let that tab's panel close its own view first,
 * before the notice dialog is hidden or the activity finishes. The recent-call list is opened for
 * a result, and a returned number fills the query panel and jumps to tab 2. onResume refreshes the
 * activation check, calls CallService.sendRemove and shows VipOverlay, while onPause and onDestroy
 * release what the panels hold.
 */
package com.lanvetra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("CommitPrefEdits")
public class StartActivity extends Activity {
    /**
     * The array position is the tab index stored in currentTab; the count also sets the underline
     * width.
     */
    static final int[] topItemIds = new int[]{
            R.id.top_item_1,
            R.id.top_item_2,
            R.id.top_item_3,
            R.id.top_item_4
    };

    StartClickListener menuClickListener = new StartClickListener(this);

    SharedPreferences prefs;
    NoticeDialog noticeDialog = new NoticeDialog();
    float density;

    int screenWidth, screenHeight;

    /**
     * The text is the same in both branches; only the third argument differs on API 23 and later.
     */
    final void showPermissionNotice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            noticeDialog
                    .show("用户须知",
                            "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于手机里查看使用帮助。\n3、把本软件加入内存清理白名单。",
                            "安卓6.0开启悬浮窗权限");
        } else {
            noticeDialog
                    .show("用户须知",
                            "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于手机里查看使用帮助。\n3、把本软件加入内存清理白名单。",
                            "知道了");
        }
    }

    int currentTab;

    TextView noteView;
    PanelSwitcher panelLayout;
    MainSettingsPanel settingsPanel;
    SettingsPanel morePanel;
    NumberQueryPanel queryPanel;
    AboutController aboutPanel;

    /**
     * On a 1080 px wide screen the underline is 1080 / 4 = 270 px wide, and tab 2 places it at 540
     * px. Only the underline moves; callers switch panelLayout themselves, as onActivityResult
     * does.
     */
    final void selectTab(int which) {
        currentTab = which;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noteView
                .getLayoutParams();
        params.width = screenWidth / topItemIds.length;
        params.leftMargin = currentTab * params.width;
        noteView.setLayoutParams(params);
    }

    /**
     * Request code 0 is the one onActivityResult checks before reading the returned number.
     */
    final void openRecordList(boolean pickForQuery) {
        Intent recordList = new Intent(this, RecordActivity.class);
        recordList.putExtra("queryIn", pickForQuery);
        startActivityForResult(recordList, 0);
    }

    public final void requestOverlayPermission() {
        // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23, so nothing happens on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                    .parse("package:com.da.showincome")));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    boolean consumed = false;

                    // Each tab's panel gets the first chance at back; tab 2 has no handler here,
                    // so back there goes straight to the dialog or finish.
                    if (currentTab == 0)
                        consumed = settingsPanel.handleBack();
                    else if (currentTab == 1)
                        consumed = morePanel.handleBackPress();
                    else if (currentTab == 3) {
                        if (aboutPanel.feedbackPanel.container.isShown()) {
                            aboutPanel.feedbackPanel.hide();
                            consumed = true;
                        }
                    }

                    if (!consumed) {
                        if (noticeDialog.container.isShown()) {
                            noticeDialog.hide();
                        } else {
                            VipOverlay.clearInstance();
                            finish();
                        }
                    }
                    break;

                default:
                    handled = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            // Key-up and other events reach the views, so a released key still clicks.
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 0 && data != null) {
                    String query = data.getStringExtra("queryNumber");
                    // Numbers of three characters or fewer are ignored, and the page switch
                    // happens at once, without animation.
                    if (query != null && query.length() > 3) {
                        queryPanel.setInput(query);
                        selectTab(2);
                        panelLayout.setCurrentPage(currentTab, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        if (!"com.da.showincome".equals(this.getPackageName())) {
            // finish() only marks the activity to close, so the rest of onCreate still runs.
            finish();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // From KitKat the status bar is translucent, so the top bar view is padded by its height
        // and given a faint dark tint to sit behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ImageView view = (ImageView) findViewById(R.id.top_bar);
            view.setBackgroundColor(0x20000000);
            view.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
            view.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.top_btn))
                .setOnClickListener(menuClickListener);

        // A single listener serves all four headers as well as the top button.
        for (int childId : topItemIds)
            ((TextView) findViewById(childId))
                    .setOnClickListener(menuClickListener);

        noteView = (TextView) findViewById(R.id.top_item_note);
        // Needs screenWidth, which is read above; only noteView is touched, so it can run before
        // panelLayout is found.
        selectTab(0);

        panelLayout = (PanelSwitcher) findViewById(R.id.panel_layout);
        panelLayout
                .setOnPageChangeListener(new StartPageChangeListener(this));

        RelativeLayout mainSet = (RelativeLayout) findViewById(R.id.main_set);
        settingsPanel = new MainSettingsPanel(this, mainSet);

        RelativeLayout moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        morePanel = new SettingsPanel(this, moreLayout);

        RelativeLayout queryLayout = (RelativeLayout) findViewById(R.id.query_layout);
        queryPanel = new NumberQueryPanel(this, queryLayout);

        RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        aboutPanel = new AboutController(this, aboutLayout);

        noticeDialog.createView(this, new StartDialogListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Queries are stopped so none keep running after the activity is gone.
        queryPanel.stopQueries();
        // The overlay belongs to this activity's window, so a recreated activity gets its own.
        VipOverlay.clearInstance();
        // The bitmap is recycled and also removed from iconView, so the view never draws a
        // recycled bitmap.
        if (aboutPanel.iconBitmap != null) {
            aboutPanel.iconBitmap.recycle();
            aboutPanel.iconBitmap = null;
            aboutPanel.iconView.setImageBitmap(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        morePanel.hideFlashOverlay();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Activation is reread on each resume, so the check shows the current LockScreen state
        // after returning to this screen.
        morePanel.activated = LockScreen.isActivated(morePanel.activity);
        morePanel.updateActivatedCheck();

        CallService.sendRemove(this.getApplicationContext());

        VipOverlay.show(this);
    }

}
