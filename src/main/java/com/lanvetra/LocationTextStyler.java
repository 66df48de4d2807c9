/*
 * Styles an ExTextView to show a number's location, sizing text from the longer screen side and
 * reading its look from default SharedPreferences on each call. applyCompactStyle draws a small
 * block with one line of white bold text, shrinking the last two characters when a space remains.
 * applyDetailStyle builds a box of up to two lines from a company name, a mark string and the
 * location, picks the block colour from which of these exist, and colours the count and label of a
 * mark on a later line. Both cut the last three characters of a spaced location unless showYidong
 * is set.
 */
package com.lanvetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

public final class LocationTextStyler {

    /**
     * Every call re-reads preferences, so a changed block colour, shape or text size shows the
     * next time a location is styled.
     */
    public static void applyCompactStyle(ExTextView textView, String location) {
        if (location == null || location.contains("未知")) {
            location = "暂无归属地";
        }

        Context ctx = textView.getContext();
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The larger side keeps the size the same in portrait and landscape; e.g. a 1080x2340
        // screen gives w = 2340.
        int w = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int blockColor = prefs.getInt("blockColor", 0xff00dc8a);
        boolean blockTrans = prefs.getBoolean("blockTrans", false);
        int blockShape = prefs.getInt("blockShape", 0);

        textView.setSmallMode(blockColor, blockTrans, blockShape);

        int sizeIndex = prefs.getInt("textSizeIndex", 2);
        // Step 2 is neutral and each step changes size by 10%, so index 0 gives 0.8 and index 4
        // gives 1.2; with w = 2340 and index 2 the text is 2340 * 0.034 = 79.56 px.
        float scale = 1.0f + (sizeIndex - 2) * 0.1f;
        float baseTextSize = w * 0.034f;
        float textSize = baseTextSize * scale;
        // Padding follows the text size: at 79.56 px, horizontal padding is (int) 63.648 = 63 and
        // vertical is (int) 33.4152 = 33.
        int paddingH = (int) (textSize * 0.8f);
        int paddingV = (int) (textSize * 0.42f);
        // A non-zero shape trims horizontal padding by another 20%, e.g. 63 becomes (int) 50.4 =
        // 50.
        if (blockShape > 0) {
            paddingH = (int) (paddingH * 0.8f);
        }

        // 未开启 showYidong 时截去末尾三个字符
        String normalStr = null;
        if (!prefs.getBoolean("showYidong", false) && location.contains(" ")) {
            normalStr = location.substring(0, location.length() - 3);
        }
        else {
            normalStr = location;
        }
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(3f, 0.5f, 0.5f, 0x22000000);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);

        // 含空格时最后两个字用小字号
        SpannableString ss = new SpannableString(normalStr);
        // The span is added only if a space survives the cut above, so with showYidong off a
        // location whose only space was in its last three characters is drawn at one size.
        if (normalStr.contains(" ")) {
            ss.setSpan(new RelativeSizeSpan(0.65f), normalStr.length() - 2, normalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(ss);
    }

    // 格式化显示查询结果
    static void applyDetailStyle(ExTextView txtLocation, String rawLocation, String markInfo, String companyInfo) {
        // Null inputs are normalised first: a missing view ends the call, and null strings become
        // empty so every later check can rely on length() alone.
        if (txtLocation == null) {
            return;
        }
        if (rawLocation == null) {
            rawLocation = "";
        }
        if (markInfo == null) {
            markInfo = "";
        }
        if (companyInfo == null) {
            companyInfo = "";
        }
        Context ctx = txtLocation.getContext();
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int w = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        
        // 设置显示内容参数
        int sizeIndex = prefs.getInt("boxTextSize", 2);
        // boxTextPos 0 maps to left, 1 (the default) to centre and any other value to right in the
        // gravity step below.
        int gravity = prefs.getInt("boxTextPos", 1);
        int bgColor = prefs.getInt("boxBgColor", 0xff9900ff);
        int bgAlpha = prefs.getInt("boxBgAlpha", 2);
        String location = rawLocation;
        
        // 未开启 showYidong 时截去末尾三个字符
        if (!prefs.getBoolean("showYidong", false) && location.contains(" ")) {
            location = location.substring(0, location.length() - 3);
        }
        
        // 设置大小与边距
        float scale = 1f + (sizeIndex - 2) * 0.1f;
        // Detail text is slightly larger than compact text: with w = 2340 and step 2 it is 2340 *
        // 0.036 = 84.24 px, horizontal padding is (int) 50.544 = 50, and there is no vertical
        // padding.
        float textSize = w * 0.036f * scale;
        int paddingH = (int) (textSize * 0.6f);
        int paddingV = 0;
        txtLocation.setShadowLayer(3f, 0.5f, 0.5f, 0x22000000);
        txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtLocation.setPadding(paddingH, paddingV, paddingH, paddingV);

        // 设置显示位置
        if (gravity == 0) {
            txtLocation.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else if (gravity == 1) {
            txtLocation.setGravity(Gravity.CENTER);
        }
        else {
            txtLocation.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        txtLocation.postInvalidate();

        // 设置背景颜色与透明度
        txtLocation.setLineSpacing(0, 1.15f);
        int textColor = Color.WHITE;
        txtLocation.setTextColor(textColor);
        int blockColor = bgColor;
        // A mark forces one fixed block colour, a company name without a mark forces another, and
        // only when neither exists is boxBgColor used; setBigMode gets that colour with the alpha
        // step and position.
        if (markInfo.length() > 0) {
            blockColor = 0xffff2200;
        }
        else if (companyInfo.length() > 0) {
            blockColor = 0xff0099ff;
        }
        txtLocation.setBigMode(blockColor, bgAlpha, gravity);

        // An unknown location counts as no location, so it never appears under a company or mark,
        // and with neither of those the text falls back to the 暂无归属地 placeholder.
        String check = location.contains("未知") ? "" : location;

        // companyInfo优先于markInfo优先于check
        if (companyInfo.length() > 0 || markInfo.length() > 0) {
            if (companyInfo.length() > 0) {
                if (companyInfo.length() > 12) {
                    // Names longer than 12 characters have the trailing 有限公司 or 股份有限公司
                    // shortened to 公司.
                    if (companyInfo.endsWith("有限公司") && !companyInfo.endsWith("股份有限公司")) {
                        // E.g. a 14-character name ending in 有限公司 loses those 4 characters and
                        // gains 公司, leaving 12.
                        companyInfo = companyInfo.substring(0, companyInfo.length() - 4) + "公司";
                    }
                    else if (companyInfo.endsWith("股份有限公司")) {
                        // 股份有限公司 is six characters, so the name shrinks by four overall.
                        companyInfo = companyInfo.substring(0, companyInfo.length() - 6) + "公司";
                    }
                }
                else if (companyInfo.length() < 6 && markInfo.length() <= 0) {
                    companyInfo += "（企业）";
                }

                // With a company the second line is the mark if present, otherwise the known
                // location; the location is dropped whenever a mark exists.
                if (markInfo.length() > 0) {
                    check = companyInfo + "\n" + markInfo;
                }
                else if (check.length() > 0) {
                    check = companyInfo + "\n" + check;
                }
                else {
                    check = companyInfo;
                }
            }
            // 没有companyInfo，只有markInfo
            else if (markInfo.length() > 0) {
                if (check.length() == 0) {
                    // With no location, the text after 标记为 plus its space (four characters)
                    // becomes the first line; pos must be above 0, so a mark starting with that
                    // phrase is not used this way.
                    int pos = markInfo.indexOf("标记为 ");
                    if (pos > 0) {
                        check = markInfo.substring(pos + 4);
                    }
                }
                check = check + "\n" + markInfo;
            }
        }
        if (check.length() == 0) {
            check = "暂无归属地";
        }

        // If check was still empty when the mark was appended, it starts with "\n". Trimming
        // removes that, so the text is then treated as a single line.
        check = check.trim();
        int index = check.indexOf("\n");
        // After the trim the text cannot start with a newline, so index is either -1 or marks a
        // real second line.
        if (index > 0) {
            // 文字加粗
            txtLocation.getPaint().setFakeBoldText(true);
            
            SpannableString ss = new SpannableString(check);
            // 第二行起缩小字号
            ss.setSpan(new RelativeSizeSpan(0.65f), index + 1, check.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For a mark shaped like 已有N人标记为X, the count N (starting two characters after 已有) and
            // everything after the four characters of 人标记为 are coloured; e.g. in 已有12人标记为X the
            // spans cover 12 and X.
            int tagStart = check.indexOf("已有");
            int tagEnd = check.indexOf("人标记为");
            if (tagStart > 0 && tagEnd > 0 && tagEnd > tagStart) {
                int companyStart = tagEnd + 4;
                // tagStart向后两位
                ss.setSpan(new ForegroundColorSpan(0xffffff00), tagStart + 2, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xffffff00), companyStart, check.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtLocation.setText(ss);
        }
        else {
            // 文字加粗
            txtLocation.getPaint().setFakeBoldText(true);
            txtLocation.setText(check);
        }
    }

}
