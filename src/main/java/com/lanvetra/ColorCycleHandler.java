/*
 * Drives the two animated overlay modes. Message 0 advances the police-light sequence in
 * SettingsPanel.stepFlash. Message 1 steps a color wheel on flashOverlay and re-posts itself every
 * 20 ms. Both loops keep going until hideFlashOverlay removes all pending messages from this
 * handler.
 */
package com.lanvetra;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
 * 颜色变化事件
 */
final class ColorCycleHandler extends Handler {
    final SettingsPanel panel;

    ColorCycleHandler(SettingsPanel p) {
        panel = p;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 每次变化的步长
        int num = 5;
        if (msg.what == 0) {
            // 警灯
            panel.stepFlash();
        } else if (msg.what == 1) {
            // 彩灯
            if (panel.phase == 0) {
                // Phases 0 to 5 walk red, yellow, green, cyan, blue, magenta and back to red. Each
                // tick ramps one channel by 5 while the other two are held. A full 0-to-255 ramp
                // takes 51 ticks, about 1 s at 20 ms each, so one full turn takes roughly 6 s.
                panel.redLevel = 255;
                panel.greenLevel += num;
                panel.blueLevel = 0;
                // Clamping keeps the channel within 0..255 when a step overshoots; for example, a
                // level of 253 becomes 258 and is set back to 255 before the phase advances.
                if (panel.greenLevel >= 255) {
                    panel.greenLevel = 255;
                    panel.phase++;
                }
            } else if (panel.phase == 1) {
                panel.redLevel -= num;
                panel.greenLevel = 255;
                panel.blueLevel = 0;
                if (panel.redLevel <= 0) {
                    panel.redLevel = 0;
                    panel.phase++;
                }
            } else if (panel.phase == 2) {
                panel.redLevel = 0;
                panel.greenLevel = 255;
                panel.blueLevel += num;
                if (panel.blueLevel >= 255) {
                    panel.blueLevel = 255;
                    panel.phase++;
                }
            } else if (panel.phase == 3) {
                panel.redLevel = 0;
                panel.greenLevel -= num;
                panel.blueLevel = 255;
                if (panel.greenLevel <= 0) {
                    panel.greenLevel = 0;
                    panel.phase++;
                }
            } else if (panel.phase == 4) {
                panel.redLevel += num;
                panel.greenLevel = 0;
                panel.blueLevel = 255;
                if (panel.redLevel >= 255) {
                    panel.redLevel = 255;
                    panel.phase++;
                }
            } else {
                panel.redLevel = 255;
                panel.greenLevel = 0;
                panel.blueLevel -= num;
                if (panel.blueLevel <= 0) {
                    panel.blueLevel = 0;
                    panel.phase = 0;
                }
            }
            panel.flashOverlay.setBackgroundColor(Color.rgb(panel.redLevel, panel.greenLevel,
                    panel.blueLevel));
            // 循环
            panel.handler.sendEmptyMessageDelayed(1, 20);
        }
    }
}
