/*
 * Builds a simulated incoming-call screen entirely in code: a dark panel with a random number, a
 * title and rounded accept and reject buttons, all sized as fractions of the screen. onCreate also
 * calls CallService.startCall with its first flag set. The screen closes as soon as it is paused
 * and calls CallService.sendRemove when CallService.isTry is set. onDestroy detaches the two
 * button backgrounds.
 */
package com.lanvetra;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

@SuppressWarnings("deprecation")
public class TryActivity extends Activity {
    GradientDrawable acceptBackground = new GradientDrawable();
    GradientDrawable rejectBackground = new GradientDrawable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Stays 0 below KitKat, where the status bar is not translucent and the content already
        // starts below it.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = AppUtils.getStatusBarHeight(this);
        }

        FrameLayout panel = new FrameLayout(this);
        panel.setBackgroundColor(0xFF333333);
        setContentView(panel);

        TextView acceptView = new TextView(this);
        TextView rejectView = new TextView(this);

        float sideGap = screenWidth * 0.09f, spaceGap = screenWidth * 0.08f;
        // Two buttons, two side gaps and one middle gap fill the width. At 1080 px the gaps are
        // 97.2 and 86.4, the cast gives 799, and integer division makes each button 399 px.
        int buttonWidth = (int) (screenWidth - sideGap * 2 - spaceGap) / 2;
        // On a 1920 px tall screen the buttons are 138 px high, sit 75 px above the bottom and use
        // 44.16 px text.
        int startButtonHeight = (int) (screenHeight * 0.072f);

        FrameLayout.LayoutParams rejectParams = new FrameLayout.LayoutParams(
                buttonWidth, startButtonHeight);
        rejectParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        rejectParams.bottomMargin = (int) (startButtonHeight * 0.55f);
        rejectParams.leftMargin = (int) sideGap;
        FrameLayout.LayoutParams acceptParams = new FrameLayout.LayoutParams(
                buttonWidth, startButtonHeight);
        acceptParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        acceptParams.bottomMargin = (int) (startButtonHeight * 0.55f);
        // The accept button starts after the reject button and the middle gap, at 582 px on a 1080
        // px screen, which leaves about sideGap free on the right.
        acceptParams.leftMargin = (int) (buttonWidth + sideGap + spaceGap);

        panel.addView(rejectView, rejectParams);
        panel.addView(acceptView, acceptParams);

        acceptView.setText("接听");
        rejectView.setText("拒绝");
        acceptView.setGravity(Gravity.CENTER);
        rejectView.setGravity(Gravity.CENTER);

        acceptView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                startButtonHeight * 0.32f);
        rejectView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                startButtonHeight * 0.32f);
        acceptView.setTextColor(0xFFFFFFFF);
        rejectView.setTextColor(0xFFFFFFFF);
        acceptView.getPaint().setFakeBoldText(true);
        rejectView.getPaint().setFakeBoldText(true);
        acceptView.setOnClickListener(new TryCloseListener(this));
        rejectView.setOnClickListener(new TryRejectListener(this));

        acceptBackground.setShape(GradientDrawable.RECTANGLE);
        acceptBackground.setColor(0xFF00DD00);
        // A radius of half the height (69 px for a 138 px button) makes both ends fully round.
        acceptBackground.setCornerRadius(startButtonHeight / 2);
        acceptView.setBackgroundDrawable(acceptBackground);

        rejectBackground.setShape(GradientDrawable.RECTANGLE);
        rejectBackground.setColor(0xFFFF3300);
        rejectBackground.setCornerRadius(startButtonHeight / 2);
        rejectView.setBackgroundDrawable(rejectBackground);

        TextView numberView = new TextView(this);
        TextView titleView = new TextView(this);

        float numberTextSize = screenHeight * 0.06f;
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        numberParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Top margins include statusBarHeight because the translucent status bar overlaps the top
        // of the panel.
        numberParams.topMargin = (int) (screenHeight * 0.05f + statusBarHeight);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The title starts one number text size plus 1.5% of the screen height below the number's
        // top.
        titleParams.topMargin = (int) (statusBarHeight + (screenHeight * 0.065f
                + numberTextSize));

        panel.addView(numberView, numberParams);
        panel.addView(titleView, titleParams);

        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.026f);
        numberView.setTextColor(0xFFFFFFFF);
        titleView.setTextColor(0xFFFFFFFF);

        // The number is "134" followed by eight random digits, 11 digits in all.
        Random random = new Random();
        String randomNumber = "134";
        for (int i = 0; i < 8; i++)
            randomNumber += random.nextInt(10);
        numberView.setText(randomNumber);

        titleView.setText("陌生号码");

        // The application context is passed rather than this activity, which finishes on its first
        // pause.
        CallService.startCall(this.getApplicationContext(), true, null, "cao",
                false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause ends the simulation, so the screen never stays behind in the back stack.
        finish();

        if (CallService.isTry)
            CallService.sendRemove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (acceptBackground != null) {
            // Clearing the callback drops the drawable's reference to its view before the field is
            // released.
            acceptBackground.setCallback(null);
            acceptBackground = null;
        }

        if (rejectBackground != null) {
            rejectBackground.setCallback(null);
            rejectBackground = null;
        }
    }

}
