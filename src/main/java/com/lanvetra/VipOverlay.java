/*
 * Shows a membership paywall once the one-day free trial has run out. A single shared instance
 * adds a dimmed bottom panel to the activity's window, builds a full-screen content layer with
 * contact details, a device code and a code input, and fades that layer in through showContent and
 * out through hideContent. The expected code is derived from the device code by computeVerifyCode,
 * and activateVip stores a flag in the default SharedPreferences that ends all further checks. The
 * static prefs and instance fields outlive any single activity until clearInstance drops the
 * instance.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class VipOverlay
{
  /**
   * The price is read each time refreshTexts runs, so a changed price shows up only after another
   * call.
   */
  int price = 10;
  /**
   * These labels and ids are joined as "label：value" when the contact buttons are built; later
   * changes don't reach views that have already been built.
   */
  String contactType = "QQ";
  String wechatLabel = "微信";
  String qqNumber = "123456789";
  String wechatId = "example_wechat";
  private Animation hideAnimation;
  private boolean translucentNav;
  private int statusBarHeight;
  private float density;
  private int screenWidth;
  private int screenHeight;
  /**
   * The larger screen dimension scales the content layer, so it keeps the same size in portrait
   * and landscape.
   */
  private int longerSide;
  
  /**
   * Dropping the instance makes the next show build a new overlay for the activity it receives;
   * the static prefs are kept.
   */
  public static final void clearInstance()
  {
    if (instance != null) {
      instance = null;
    }
  }
  
  /**
   * Reads the window service, window parameters and screen metrics once; all the sizes in the
   * content layer depend on these values.
   */
  private VipOverlay(Activity activity)
  {
    this.activity = activity;
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    if (windowManager == null)
    {
      windowManager = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));
      layoutParams = new WindowManager.LayoutParams();
      // Width and height of -1 make both layers fill the window.
      layoutParams.width = -1;
      layoutParams.height = -1;
      layoutParams.format = PixelFormat.TRANSLUCENT;
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
      // Touches outside the added views still reach the windows behind them.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      translucentNav = true;
    }
    statusBarHeight = AppUtils.getStatusBarHeight(activity);
    
    density = activity.getResources().getDisplayMetrics().density;
    screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    
    // Example: on a 1080x1920 screen longerSide is 1920.
    longerSide = screenHeight;
    if (screenWidth > screenHeight) {
      longerSide = screenWidth;
    }
  }
  
  /**
   * Only the first call's activity is kept; later calls reuse the instance until clearInstance
   * runs.
   */
  public static void show(Activity activity)
  {
    if (instance == null) {
      instance = new VipOverlay(activity);
    }
    instance.show();
  }
  
  private void show()
  {
    // While the trial is running or membership is active, nothing is added to the window.
    if (isFreeTrialActive(activity)) {
      return;
    }
    // overlayShown keeps the dimmed panel from being added to the window manager twice.
    if (overlayShown) {
      return;
    }
    // Detaches a content layer left attached by an earlier showing before the panel is attached
    // again.
    removeOverlay();
    // The panel is built once and then reused each time it is shown.
    if (overlayLayout == null)
    {
      overlayLayout = new LinearLayout(activity);
      overlayLayout.setBackgroundColor(0x88000000);
      overlayLayout.setOrientation(1);
      overlayLayout.setGravity(80);
      overlayLayout.setOnClickListener(null);
      // The panel must be able to take focus in touch mode so that its key listener receives key
      // presses.
      overlayLayout.setFocusableInTouchMode(true);
      overlayLayout.setOnKeyListener(new BackKeyListener2(this));
      
      TextView titleView = new TextView(activity);
      titleView.setText("操作限制");
      titleView.setGravity(17);
      titleView.setTextColor(-16777216);
      titleView.setTextSize(16.0F);
      titleView.getPaint().setFakeBoldText(true);
      titleView.setBackgroundColor(-460552);
      overlayLayout.addView(titleView, -1, (int)(66.0F * density));
      
      TextView dividerView = new TextView(activity);
      dividerView.setBackgroundColor(-2236963);
      overlayLayout.addView(dividerView, -1, 1);
      
      LinearLayout panelLayout = new LinearLayout(activity);
      panelLayout.setOrientation(1);
      panelLayout.setBackgroundColor(-1);
      panelLayout.setPadding((int)(25.0F * density), (int)(20.0F * density), (int)(25.0F * density), (int)(20.0F * density));
      overlayLayout.addView(panelLayout, -1, -2);
      
      statusView = new TextView(activity);
      
      statusView.setPadding((int)(0.0F * density), (int)(5.0F * density), (int)(0.0F * density), (int)(30.0F * density));
      
      // Only statusView exists at this point, so this call fills the status text alone; descView
      // is filled by the second call.
      refreshTexts();
      statusView.setTextSize(14.0F);
      statusView.setTextColor(-11184811);
      statusView.setLineSpacing(0.0F, 1.5F);
      panelLayout.addView(statusView, -1, -2);
      
      GradientDrawable normalDrawable = new GradientDrawable();
      normalDrawable.setShape(0);
      normalDrawable.setColor(-1);
      normalDrawable.setCornerRadius((int)(23.0F * density));
      normalDrawable.setStroke(2, -3355444);
      GradientDrawable pressedDrawable = new GradientDrawable();
      pressedDrawable.setShape(0);
      pressedDrawable.setColor(-1118482);
      pressedDrawable.setCornerRadius((int)(23.0F * density));
      pressedDrawable.setStroke(2, -3355444);
      StateListDrawable buttonDrawable = new StateListDrawable();
      buttonDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
      buttonDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
      buttonDrawable.addState(new int[0], normalDrawable);
      TextView openButton = new TextView(activity);
      openButton.setText("开通会员");
      openButton.setOnClickListener(new ActionClickListener(this));
      openButton.setGravity(17);
      openButton.setTextColor(-13421773);
      openButton.setTextSize(14.0F);
      openButton.setBackgroundDrawable(buttonDrawable);
      panelLayout.addView(openButton, -1, (int)(46.0F * density));
    }
    // Only the dimmed panel is attached here; the content layer is attached later, by showContent.
    windowManager.addView(overlayLayout, layoutParams);
    overlayShown = true;
    // The content layer is built only once; its state then lasts across showings.
    if (contentLayout == null)
    {
      contentLayout = new LinearLayout(activity);
      contentLayout.setBackgroundColor(-1);
      contentLayout.setOrientation(1);
      
      // Example: with longerSide 1920 the header is 499 px high, its text 164 px, and unit is 40
      // px.
      int headerHeight = (int)(longerSide * 0.26F);
      NoiseTextView headerView = new NoiseTextView(this, activity);
      contentLayout.addView(headerView, -1, headerHeight);
      headerView.setGravity(17);
      headerView.setText("会员VIP");
      headerView.setIncludeFontPadding(false);
      headerView.setTextColor(-285212673);
      headerView.setTextSize(0, headerHeight * 0.33F);
      if (translucentNav) {
        headerView.setPadding(0, (int)(statusBarHeight * 0.8F), 0, 0);
      }
      // unit is the base size in pixels for text, padding, margins and corner radii in the content
      // layer.
      int unit = (int)(longerSide * 0.021F);
      
      TextView shadowView = new TextView(activity);
      shadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 570425344, 0 }));
      contentLayout.addView(shadowView, -1, (int)(unit * 0.3F));
      
      TextView contactHint = new TextView(activity);
      contactHint.setText("客服联系方式，点击可复制：");
      contactHint.setTextColor(-11184811);
      contactHint.setTextSize(0, unit);
      contactHint.setPadding(unit, unit / 2, unit, unit / 2);
      contentLayout.addView(contactHint, -2, -2);
      
      LinearLayout contactRow = new LinearLayout(activity);
      contentLayout.addView(contactRow, -1, -2);
      contactRow.setPadding(unit, 0, unit, unit);
      
      qqView = new TextView(activity);
      // Distinct ids 9001 to 9004 are given to the four views that share clickHandler.
      qqView.setId(9001);
      qqView.setOnClickListener(clickHandler);
      qqView.setSingleLine();
      qqView.setGravity(17);
      qqView.setText(contactType + "：" + qqNumber);
      qqView.setTextColor(-1);
      qqView.setTextSize(0, unit);
      qqView.setPadding(0, unit / 2, 0, unit / 2);
      GradientDrawable qqBackground = new GradientDrawable();
      qqBackground.setColor(-16729089);
      qqBackground.setCornerRadius(unit * 2);
      qqView.setBackgroundDrawable(qqBackground);
      LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      contactRow.addView(qqView, qqParams);
      // An empty view unit pixels wide keeps the two weighted contact buttons apart.
      contactRow.addView(new TextView(activity), unit, -2);
      
      wechatView = new TextView(activity);
      wechatView.setId(9002);
      wechatView.setOnClickListener(clickHandler);
      wechatView.setSingleLine();
      wechatView.setGravity(17);
      wechatView.setText(wechatLabel + "：" + wechatId);
      wechatView.setTextColor(-1);
      wechatView.setTextSize(0, unit);
      wechatView.setPadding(0, unit / 2, 0, unit / 2);
      GradientDrawable wechatBackground = new GradientDrawable();
      wechatBackground.setColor(-16724992);
      wechatBackground.setCornerRadius(unit * 2);
      wechatView.setBackgroundDrawable(wechatBackground);
      LinearLayout.LayoutParams wechatParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      contactRow.addView(wechatView, wechatParams);
      
      TextView upperDivider = new TextView(activity);
      upperDivider.setBackgroundColor(-986896);
      contentLayout.addView(upperDivider, -1, unit);
      
      LinearLayout deviceRow = new LinearLayout(activity);
      deviceRow.setGravity(16);
      deviceRow.setPadding(unit, unit, unit, unit);
      contentLayout.addView(deviceRow, -1, -2);
      
      TextView deviceHint = new TextView(activity);
      deviceHint.setText("本机设别码，点击可复制：");
      deviceHint.setTextColor(-11184811);
      deviceHint.setTextSize(0, unit);
      deviceHint.setPadding(0, 0, unit, 0);
      deviceRow.addView(deviceHint, -2, -2);
      
      TextView deviceCodeView = new TextView(activity);
      deviceCodeView.setId(9003);
      deviceCodeView.setOnClickListener(clickHandler);
      deviceCodeView.setSingleLine();
      deviceCodeView.setGravity(17);
      deviceCodeView.setTextColor(-1);
      deviceCodeView.setTextSize(0, unit);
      deviceCodeView.setPadding(unit, unit / 2, unit, unit / 2);
      GradientDrawable deviceCodeBackground = new GradientDrawable();
      deviceCodeBackground.setColor(-30720);
      deviceCodeBackground.setCornerRadius(unit * 2);
      deviceCodeView.setBackgroundDrawable(deviceCodeBackground);
      deviceRow.addView(deviceCodeView, -1, -2);
      
      verifyCodeInput = new EditText(activity);
      verifyCodeInput.setHint("输入会员验证码");
      verifyCodeInput.setPadding(unit, (int)(0.6F * unit), unit, (int)(0.6F * unit));
      verifyCodeInput.setGravity(17);
      verifyCodeInput.setSingleLine();
      // The input takes at most six characters and uses the number keyboard, matching the six
      // digits that computeVerifyCode produces.
      verifyCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
      verifyCodeInput.setInputType(2);
      verifyCodeInput.setTextSize(0, unit * 1.1F);
      GradientDrawable inputBackground = new GradientDrawable();
      inputBackground.setColor(0);
      inputBackground.setStroke(4, -30720);
      inputBackground.setCornerRadius(unit * 0.5F);
      verifyCodeInput.setBackgroundDrawable(inputBackground);
      LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
      inputParams.bottomMargin = unit;
      inputParams.leftMargin = unit;
      inputParams.rightMargin = unit;
      contentLayout.addView(verifyCodeInput, inputParams);
      
      TextView lowerDivider = new TextView(activity);
      lowerDivider.setBackgroundColor(-986896);
      contentLayout.addView(lowerDivider, -1, unit);
      
      descView = new TextView(activity);
      descView.setLineSpacing(1.0F, 1.6F);
      descView.setTextColor(-11184811);
      descView.setTextSize(0, unit);
      descView.setPadding(unit, unit, unit, unit);
      contentLayout.addView(descView, -1, -2);
      
      refreshTexts();
      
      TextView spacer = new TextView(activity);
      
      // Weight 1 lets this spacer take the leftover height, which pushes the confirm button to the
      // bottom.
      contentLayout.addView(spacer, new LinearLayout.LayoutParams(-2, -2, 1.0F));
      
      int buttonTextSize = (int)(unit * 1.2F);
      
      TextView confirmButton = new TextView(activity);
      confirmButton.setId(9004);
      confirmButton.setGravity(17);
      confirmButton.setOnClickListener(clickHandler);
      confirmButton.setText("会员永久免费使用");
      confirmButton.setTextColor(-1);
      confirmButton.setTextSize(0, buttonTextSize);
      confirmButton.setPadding(unit, (int)(unit * 0.8F), unit, (int)(unit * 0.8F));
      GradientDrawable confirmBackground = new GradientDrawable();
      confirmBackground.setColor(-52378);
      confirmBackground.setCornerRadius(buttonTextSize * 2);
      confirmButton.setBackgroundDrawable(confirmBackground);
      LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(-1, -2);
      confirmParams.leftMargin = ((int)(unit * 1.1F));
      confirmParams.rightMargin = ((int)(unit * 1.1F));
      confirmParams.bottomMargin = ((int)(unit * 0.9F));
      contentLayout.addView(confirmButton, confirmParams);
      
      // The device code is made only once, when the content layer is built, and is kept in
      // deviceCode.
      deviceCode = generateDeviceCode(activity);
      deviceCodeView.setText(deviceCode);
      
      verifyCodeInput.setOnKeyListener(new BackKeyListener(this));
      
      // rootLayout is the view that showContent and removeOverlay attach and detach.
      rootLayout = new RelativeLayout(activity);
      rootLayout.addView(contentLayout, -1, -1);
      
      // Fades in over 200 ms when the content is shown and out over 150 ms when it is hidden; the
      // hide animation reports to HideAnimationListener.
      showAnimation = new AlphaAnimation(0.0F, 1.0F);
      showAnimation.setDuration(200L);
      
      hideAnimation = new AlphaAnimation(1.0F, 0.0F);
      hideAnimation.setDuration(150L);
      HideAnimationListener hideListener = new HideAnimationListener(this);
      hideAnimation.setAnimationListener(hideListener);
    }
    new ContactDownloadThread(this);
  }
  
  // The trial lasts one day from the first check, unless membership has been unlocked
  public static boolean isFreeTrialActive(Context context)
  {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    // Once activateVip has stored this flag, the check always passes.
    if (prefs.getBoolean("no_abc", false)) {
      return true;
    }
    long freeTime = prefs.getLong("freeTime", 0L);
    // The first check ever starts the trial clock by storing the current time.
    if (freeTime == 0L)
    {
      freeTime = System.currentTimeMillis();
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("freeTime", freeTime);
      editor.commit();
    }
    long now = System.currentTimeMillis();
    // 86400000 ms is 24 hours; example: stored at T, it is true at T+23h and false at T+25h, and
    // false if the clock now reads earlier than T.
    return (now >= freeTime) && (now - freeTime < 86400000L);
  }
  
  // Builds a 15-digit code from the device id, padded or cut to 15 digits
  private static String generateDeviceCode(Context context)
  {
    String packageName = "com.da.showincome";
    String suffix = new String(packageName.substring(16));
    // i is clamped to the range 10 to 99, so it always takes exactly two digits when it is
    // inserted below.
    int i = suffix.charAt(0) - 'B' + 17;
    if (i > 99) {
      i = 99;
    } else if (i < 10) {
      i = 10;
    }
    String deviceId = null;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      deviceId = telephonyManager.getDeviceId();
    }
    catch (Exception ignored) {}
    if (deviceId == null) {
      deviceId = "";
    }
    // A short or missing id is left-padded with the digit i % 10 up to 15 characters; a null id
    // becomes 15 such digits.
    if (deviceId.length() <= 15)
    {
      while (deviceId.length() < 15) {
        deviceId = String.valueOf(i % 10) + deviceId;
      }
    }
    else {
      deviceId = deviceId.substring(0, 15);
    }
    String code = "";
    for (int j = 0; j < 15; j++)
    {
      char c = deviceId.charAt(j);
      if ((c >= '0') && (c <= '9')) {
        code = code + c;
      } else {
        // A non-digit char adds its char code mod 10, for example 'A' (65) adds 5, so every
        // character becomes exactly one digit.
        code = code + c % 10;
      }
    }
    // Every 0 becomes the digit i % 10.
    code = code.replace("0", new StringBuilder(String.valueOf(i % 10)).toString());
    
    // Characters 10 and 11 are replaced by the two digits of i, so the code stays 15 long.
    code = code.substring(0, 10) + i + code.substring(12);
    
    return code;
  }
  
  // Expected six-digit membership code for the given device code
  static String computeVerifyCode(String input)
  {
    String code = "";
    try
    {
      // The code is read as five three-digit groups a to e and the result is |(a + b - c) * d -
      // e|; example: 123456789012345 gives |(-210) * 12 - 345| = 2865, so "002865".
      int value = Integer.parseInt(input.substring(0, 3)) + Integer.parseInt(input.substring(3, 6)) - Integer.parseInt(input.substring(6, 9));
      
      value = value * Integer.parseInt(input.substring(9, 12)) - Integer.parseInt(input.substring(12, 15));
      if (value < 0) {
        value = -value;
      }
      code = new StringBuilder(String.valueOf(value)).toString();
      // Results longer than six digits keep their first six; shorter ones get leading zeros.
      if (code.length() > 6) {
        code = code.substring(0, 6);
      } else {
        while (code.length() < 6) {
          code = "0" + code;
        }
      }
    }
    catch (Exception ignored) {}
    // Input shorter than 15 characters or not numeric makes the call throw before code is set, so
    // the result is an empty string.
    return code;
  }
  
  /**
   * Writes only to the views that exist, so it can run before or after the content layer is built.
   */
  final void refreshTexts()
  {
    if (statusView != null) {
      statusView.setText("当前软件为无广告试用版本，免费试用时间已过，如果觉得软件不错，请开通会员（ " + price + " 元），永久免费使用。支持下开发者，谢谢！！！");
    }
    if (descView != null) {
      descView.setText("会员开通方法说明：\n1、加客服为好友，把上面的本机设别码发送给客服。\n2、向客服支付 " + price + " 元，可获得一个会员验证码，输入即可点击永久免费使用。");
    }
  }
  
  /**
   * Detaches rootLayout only if showContent attached it; overlayAttached keeps removeView from
   * being called on a view that was never added.
   */
  final void removeOverlay()
  {
    if (overlayAttached)
    {
      windowManager.removeView(rootLayout);
      overlayAttached = false;
    }
  }
  
  /**
   * The fade-out starts only while the content is attached and no other animation is running on
   * it.
   */
  final void hideContent()
  {
    if ((overlayAttached) && 
      (contentLayout.getAnimation() == null)) {
      contentLayout.startAnimation(hideAnimation);
    }
  }
  
  /**
   * Attaches the content layer and fades it in; an instance that is already attached is left as it
   * is.
   */
  static void showContent(VipOverlay overlay)
  {
    if (!overlay.overlayAttached)
    {
      overlay.windowManager.addView(overlay.rootLayout, overlay.layoutParams);
      overlay.overlayAttached = true;
      overlay.contentLayout.startAnimation(overlay.showAnimation);
    }
  }
  
  /**
   * The stored flag makes every later isFreeTrialActive call return true, and then the panel and
   * the content layer are removed.
   */
  static void activateVip(VipOverlay overlay)
  {
    if (overlay.callback != null) {
      EmptyMarker marker = overlay.callback;
    }
    // Uses the static prefs that the constructor or isFreeTrialActive has already loaded.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("no_abc", true);
    editor.commit();
    AppUtils.showToast(overlay.activity, "成功开通会员");
    if (overlay.overlayShown)
    {
      overlay.windowManager.removeView(overlay.overlayLayout);
      overlay.overlayShown = false;
    }
    overlay.hideContent();
  }
  
  /**
   * The clipboard service is looked up on first use; any exception while copying makes the method
   * return false rather than throw.
   */
  public final boolean copyToClipboard(String text)
  {
    try
    {
      if (clipboardManager == null) {
        clipboardManager = ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE));
      }
      ClipData clip = ClipData.newPlainText("", text);
      clipboardManager.setPrimaryClip(clip);
      return true;
    }
    catch (Exception ignored) {}
    return false;
  }
  
  Activity activity;
  WindowManager windowManager;
  WindowManager.LayoutParams layoutParams;
  /**
   * overlayAttached tracks rootLayout in the window, and overlayShown tracks overlayLayout; each
   * one guards its own addView and removeView.
   */
  boolean overlayAttached;
  LinearLayout overlayLayout;
  RelativeLayout rootLayout;
  EmptyMarker callback;
  LinearLayout contentLayout;
  TextView qqView;
  TextView wechatView;
  Animation showAnimation;
  boolean overlayShown;
  private ClipboardManager clipboardManager;
  private CopyClickListener2 clickHandler = new CopyClickListener2(this);
  Handler handler = new InfoMessageHandler(this);
  EditText verifyCodeInput;
  TextView descView;
  String deviceCode;
  TextView statusView;
  /**
   * Shared by all instances and the static methods, so checks and activation read the same
   * preferences.
   */
  static SharedPreferences prefs;
  private static VipOverlay instance;
}
