/*
 * Binds the light and lock-screen settings panel. It loads the saved light color, lock color and
 * lock-light mode from default SharedPreferences, wires six setting rows and three flash buttons
 * to one shared SettingsPanelClickListener, and adds a full-screen overlay used as the screen
 * light. showFlashOverlay and hideFlashOverlay work as a pair: the first saves the window
 * brightness, forces full brightness and keeps the screen on; the second restores both and stops
 * the animation messages run through ColorCycleHandler. saveSettings writes the three values back
 * under the same keys.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Random;

/**
 * 设置面板
 */
public final class SettingsPanel {
    /**
     * 存储的keys
     */
    final static String LIGHT_COLOR = "lightColor";
    /**
     * These keys are read both in the constructor and in createShortcut, and written in
     * saveSettings, so renaming one would orphan the stored value.
     */
    final static String LOCK_COLOR = "lockColor";
    final static String LOCK_MODE = "lockLightMode";
    /**
     * 成员变量
     */
    StartActivity activity;
    Context context;
    View view;
    /**
     * createView is called on it in the constructor; handleBackPress hides it while its container
     * is shown.
     */
    ColorPanel colorDialog = new ColorPanel();
    SettingsPanelClickListener clickListener = new SettingsPanelClickListener(this);
    SharedPreferences prefs;
    /**
     * Holds the window brightness from before the overlay was shown. It starts as
     * BRIGHTNESS_OVERRIDE_NONE, the value meaning no override.
     */
    float savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    /**
     * 手电筒相关
     */
    int lightColor;
    LinearLayout lightShortcutItem, lightColorItem;
    TextView lightColorPreview;
    /**
     * 锁屏相关
     */
    LinearLayout activateItem;
    TextView activateCheck;
    boolean activated;
    LinearLayout lockShortcutItem, lockColorItem;
    TextView lockColorPreview;
    int lockColor;
    LinearLayout lockLightItem;
    TextView lockLightCheck;
    boolean lockLightMode;
    /**
     * 闪光灯相关
     */
    Handler handler = new ColorCycleHandler(this);
    TextView flashOverlay;
    /**
     * flashStep indexes the 12-step police sequence. The three levels and phase hold the color
     * wheel's state, which ColorCycleHandler advances one tick per message.
     */
    int flashStep, redLevel, greenLevel, blueLevel, phase;

    public SettingsPanel(StartActivity activity, View view) {
        // 成员变量
        this.activity = activity;
        this.view = view;
        context = view.getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // 读取存储的设置
        lightColor = prefs.getInt(LIGHT_COLOR, 0xff00bbff);
        lockColor = prefs.getInt(LOCK_COLOR, 0xffff3333);
        lockLightMode = prefs.getBoolean(LOCK_MODE, false);

        // 手电筒
        lightShortcutItem = (LinearLayout) view.findViewById(R.id.set_item1);
        lightColorItem = (LinearLayout) view.findViewById(R.id.set_item2);
        // set_content inside each row is its value view: a color swatch for the color rows and
        // check text for the toggle rows.
        lightColorPreview = (TextView) lightColorItem.findViewById(R.id.set_content);
        // 锁屏
        activateItem = (LinearLayout) view.findViewById(R.id.set_item3);
        activateCheck = (TextView) activateItem.findViewById(R.id.set_content);
        lockShortcutItem = (LinearLayout) view.findViewById(R.id.set_item4);
        lockColorItem = (LinearLayout) view.findViewById(R.id.set_item5);
        lockColorPreview = (TextView) lockColorItem.findViewById(R.id.set_content);
        lockLightItem = (LinearLayout) view.findViewById(R.id.set_item6);
        lockLightCheck = (TextView) lockLightItem.findViewById(R.id.set_content);

        lightShortcutItem.setOnClickListener(clickListener);
        lightColorItem.setOnClickListener(clickListener);
        activateItem.setOnClickListener(clickListener);
        lockShortcutItem.setOnClickListener(clickListener);
        lockColorItem.setOnClickListener(clickListener);
        lockLightItem.setOnClickListener(clickListener);

        // 更新UI显示
        updateLightPreview();
        updateActivatedCheck();
        updateLockPreview();
        updateLockLightCheck();

        // 颜色对话框
        colorDialog.createView(this.activity, new IconColorListener(this));

        // 闪光灯背景
        TextView btnScreen = (TextView) (this.view.findViewById(R.id.light_btn_screen));
        TextView btnPolice = (TextView) (this.view.findViewById(R.id.light_btn_police));
        TextView btnColor = (TextView) (this.view.findViewById(R.id.light_btn_color));
        // 添加监听器
        btnScreen.setOnClickListener(clickListener);
        btnPolice.setOnClickListener(clickListener);
        btnColor.setOnClickListener(clickListener);
        // 设置按钮颜色
        ((GradientDrawable) btnScreen.getBackground()).setColor(0xff666666);
        ((GradientDrawable) btnPolice.getBackground()).setColor(0xffff0000);
        ((GradientDrawable) btnColor.getBackground()).setColor(0xffff00ff);
        btnColor.setTextColor(0xffffff00);

        // 全屏闪光背景
        flashOverlay = new TextView(this.activity);
        ViewGroup group = (ViewGroup) this.activity.findViewById(android.R.id.content);
        group.addView(flashOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        flashOverlay.setVisibility(View.GONE);
        // 添加整层监听（点击返回）
        flashOverlay.setId(1000);
        flashOverlay.setOnClickListener(clickListener);
    }

    /**
     * 创建桌面快捷方式
     */
    static void createShortcut(Activity activity, int type) {
        try {
            // 屏幕尺寸，设置图标大小
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The icon edge is the shorter screen side divided by 7.5; for example, a 1080 x 1920
            // screen gives 1080 / 7.5 = 144 px.
            int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels, width = (int) (screenWidth / 7.5f);
            if (screenWidth > screenHeight) {
                width = (int) (screenHeight / 7.5f);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            int lightColor = prefs.getInt(LIGHT_COLOR, 0xff00bbff);
            int lockColor = prefs.getInt(LOCK_COLOR, 0xffff3333);

            String iconName = "light_icon", label = "手电筒";
            Class cls = LightActivity.class;
            int color = lightColor;
            // type 1 builds the lock shortcut; any other value builds the light shortcut.
            if (type == 1) {
                iconName = "lock_icon";
                label = "锁屏";
                cls = LockActivity.class;
                color = lockColor;
            }

            int size = width;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // 圆角背景
            paint.setColor(color);
            Bitmap iconBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            RectF rf = new RectF(0, 0, size, size);
            // The corner radius is a fifth of the edge, using integer division; for a 144 px icon
            // this is 28 px.
            int round = size / 5;
            canvas.drawRoundRect(rf, round, round, paint);
            // 白色图标
            InputStream iconStream = activity.getClass().getResourceAsStream("/res/drawable-xxhdpi/" + iconName + ".png");
            Bitmap glyph = BitmapFactory.decodeStream(iconStream, null, null);
            iconStream.close();
            float bmWidth = size * 0.6f;
            // The glyph fills the middle 60%; on a 144 px icon that is 86.4 px, with an inset of
            // 28.8 px on each side.
            float inset = (size - bmWidth) / 2;
            rf.set(inset, inset, size - inset, size - inset);
            canvas.drawBitmap(glyph, null, rf, paint);
            glyph.recycle();

            Intent shortcut = new Intent();
            shortcut.setClass(activity, cls);
            shortcut.putExtra("abc555", new Random().nextLong());
            // The launcher install-shortcut broadcast carries the label, the icon bitmap and the
            // target intent. duplicate set to false asks the launcher not to add a second copy.
            Intent send = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            send.putExtra("duplicate", false);
            send.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            send.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
            send.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            activity.sendBroadcast(send);
            iconBitmap.recycle();

            // The toast only confirms that the broadcast was sent, not that a shortcut appeared.
            AppUtils.showToast(activity, "已发送");
        } catch (Exception e) {
            AppUtils.showToast(activity, "发送失败");
        }
    }

    private void setKeepScreenOn(boolean value) {
        if (value) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 处理返回事件
     */
    final boolean handleBackPress() {
        // Back closes the overlay first, or the color dialog if only that is shown. Returning
        // false lets the caller handle Back normally.
        if (flashOverlay.isShown()) {
            hideFlashOverlay();
            return true;
        } else if (colorDialog.container.isShown()) {
            colorDialog.hide();
            return true;
        }
        return false;
    }

    /**
     * 存储设置
     */
    final void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LIGHT_COLOR, lightColor);
        editor.putInt(LOCK_COLOR, lockColor);
        editor.putBoolean(LOCK_MODE, lockLightMode);
        // commit writes synchronously and returns only after the values are stored.
        editor.commit();
    }

    final void updateLightPreview() {
        ((GradientDrawable) lightColorPreview.getBackground()).setColor(lightColor);
    }

    final void updateActivatedCheck() {
        if (activated) {
            activateCheck.setBackgroundResource(R.drawable.checkbox_checked);
            activateCheck.setText("√");
        } else {
            activateCheck.setBackgroundResource(R.drawable.checkbox_uncheck);
            activateCheck.setText("");
        }
    }

    final void updateLockPreview() {
        ((GradientDrawable) lockColorPreview.getBackground()).setColor(lockColor);
    }

    final void updateLockLightCheck() {
        if (lockLightMode) {
            lockLightCheck.setBackgroundResource(R.drawable.checkbox_checked);
            lockLightCheck.setText("√");
        } else {
            lockLightCheck.setBackgroundResource(R.drawable.checkbox_uncheck);
            lockLightCheck.setText("");
        }
    }

    /**
     * 显示全屏背景（手电筒功能）
     */
    final void showFlashOverlay() {
        // 存储亮度
        savedBrightness = activity.getWindow().getAttributes().screenBrightness;
        // 显示闪光灯效果
        flashOverlay.setVisibility(View.VISIBLE);
        // 设置最大亮度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_FULL forces this window to maximum brightness regardless of the
        // system setting. savedBrightness, read above, is what hideFlashOverlay restores.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
        // 常亮
        setKeepScreenOn(true);
    }

    /**
     * 隐藏全屏背景（手电筒功能）
     */
    final void hideFlashOverlay() {
        // The isShown check makes repeated calls harmless, since brightness, the keep-on flag and
        // the pending messages are undone only after a show.
        if (flashOverlay.isShown()) {
            flashOverlay.setVisibility(View.GONE);
            // 恢复亮度
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = savedBrightness;
            activity.getWindow().setAttributes(lp);
            // 取消常亮
            setKeepScreenOn(false);
            // 清除消息事件队列
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 闪光（警笛）
     */
    final void stepFlash() {
        // Each call shows one color and schedules the next call as message 0. Because flashStep is
        // incremented before choosing, a fresh value of 0 starts at step 1. Steps 0 to 5 blink
        // blue three times and steps 6 to 11 blink red three times, at 50 ms each with 150 ms on
        // the last black. One full cycle therefore lasts 2 x (5 x 50 + 150) = 800 ms.
        flashStep++;
        if (flashStep == 12) {
            flashStep = 0;
        }

        // The colors are opaque blue, black and red; the longer 150 ms black steps separate the
        // blue burst from the red burst.
        if (flashStep == 0) {
            flashOverlay.setBackgroundColor(0xff0000ff);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 1) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 2) {
            flashOverlay.setBackgroundColor(0xff0000ff);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 3) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 4) {
            flashOverlay.setBackgroundColor(0xff0000ff);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 5) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 150);
        } else if (flashStep == 6) {
            flashOverlay.setBackgroundColor(0xffff0000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 7) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 8) {
            flashOverlay.setBackgroundColor(0xffff0000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 9) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 10) {
            flashOverlay.setBackgroundColor(0xffff0000);
            handler.sendEmptyMessageDelayed(0, 50);
        } else if (flashStep == 11) {
            flashOverlay.setBackgroundColor(0xff000000);
            handler.sendEmptyMessageDelayed(0, 150);
        }
    }
}
