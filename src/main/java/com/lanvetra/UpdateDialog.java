/*
 * Full-screen overlay window, added through the WindowManager, that shows update status text and a
 * cancel button on a dimmed background. show keeps one instance per activity, builds the view tree
 * the first time, attaches the root and starts an UpdateCheckThread. That thread's reply goes to
 * UpdateHandler, which may start an ApkDownloadThread; the download's progress comes back through
 * the same handler and is written with setMessage. The checkThread and downloadThread fields show
 * the handler, the threads and the cancel button which work is running, and each thread clears its
 * own field when it finishes.
 */
package com.lanvetra;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class UpdateDialog{
	/**
	 * The shared instance; it is replaced whenever show is called with a different activity.
	 */
	private static UpdateDialog instance;
	private WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	private LinearLayout panel;
	private float density;
	private TextView messageView;
	private Animation fadeIn;
	/**
	 * Download folder inside the backup folder; the handler and the download thread both build the
	 * downloaded file's path from it.
	 */
	final static String updateDir = AppUtils.backupDir + "update/";

	Activity activity;
	/**
	 * True while root is attached to the window, so that root is never added or removed twice.
	 */
	boolean showing;
	RelativeLayout root;
	UpdateCheckThread checkThread;
	ApkDownloadThread downloadThread;
	/**
	 * Filled by the handler from the parsed server list and cleared before each parse.
	 */
	List updateInfos = new ArrayList();
	/**
	 * Bound to the looper of the thread that constructs the dialog, so messages from the worker
	 * threads are handled there.
	 */
	Handler handler = new UpdateHandler(this);
	
	/**
	 * Prepares parameters for a full-screen, translucent, non-touch-modal application window, plus
	 * a 150 ms fade-in and an empty root. The panel itself is built later in show.
	 */
	private UpdateDialog(Activity activity){
		this.activity = activity;
		density = this.activity.getResources().getDisplayMetrics().density;
		
		if(windowManager==null){
			windowManager = (WindowManager) this.activity.getSystemService(Activity.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// The translucent status bar flag needs API 19, so older versions skip it.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
		}
		
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(150);
		
		root = new RelativeLayout(this.activity);
	}
	
	/**
	 * Safe to call repeatedly: a visible dialog is not attached again, and a check is started only
	 * when none is running. A different activity gets a fresh instance.
	 */
	public final static void show(Activity activity){
		if(instance!=null&&instance.activity!=activity){
			instance.activity=null;
			instance=null;
		}
		if(instance==null){
			instance = new UpdateDialog(activity);
		}
		// Attaches only when hidden, because adding a view that is already attached throws.
		if(!instance.showing){
			if(instance.panel==null){
				instance.panel = new LinearLayout(instance.activity);
				instance.panel.setBackgroundColor(0x88000000);
				instance.panel.setOrientation(LinearLayout.VERTICAL);
				instance.panel.setGravity(Gravity.BOTTOM);
				// setOnClickListener marks the panel clickable even with a null listener, so taps
				// on the dimmed area are absorbed.
				instance.panel.setOnClickListener(null);
				
				TextView title = new TextView(instance.activity);
				title.setText("软件更新");
				title.setGravity(Gravity.CENTER);
				title.setTextColor(0xff000000);
				title.setTextSize(16);
				title.getPaint().setFakeBoldText(true);
				title.setBackgroundColor(0xfff8f8f8);
				// Sizes are in dp converted with density; for example, 66 dp at density 2 is 132
				// px.
				instance.panel.addView(title,LinearLayout.LayoutParams.MATCH_PARENT,(int)(66*instance.density));
				
				TextView sep = new TextView(instance.activity);
				sep.setBackgroundColor(0xffdddddd);
				instance.panel.addView(sep,LinearLayout.LayoutParams.MATCH_PARENT,1);
				
				LinearLayout box = new LinearLayout(instance.activity);
				box.setOrientation(LinearLayout.VERTICAL);
				box.setBackgroundColor(0xffffffff);
				box.setPadding((int)(25*instance.density), (int)(20*instance.density), (int)(25*instance.density), (int)(20*instance.density));
				instance.panel.addView(box,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				instance.messageView = new TextView(instance.activity);
				instance.messageView.setTextSize(14);
				instance.messageView.setTextColor(0xff555555);
				instance.messageView.setLineSpacing(0, 1.5f);
				instance.messageView.setPadding((int)(0*instance.density), (int)(5*instance.density), (int)(0*instance.density), (int)(30*instance.density));
				box.addView(instance.messageView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
		        GradientDrawable buttonNormal = new GradientDrawable();
		        buttonNormal.setShape(GradientDrawable.RECTANGLE);
		        buttonNormal.setColor(0xffffffff);
		        buttonNormal.setCornerRadius((int)(23*instance.density));
		        buttonNormal.setStroke(2, 0xffcccccc);
		        
		        GradientDrawable buttonSelected = new GradientDrawable();
		        buttonSelected.setShape(GradientDrawable.RECTANGLE);
		        buttonSelected.setColor(0xffeeeeee);
		        buttonSelected.setCornerRadius((int)(23*instance.density));
		        buttonSelected.setStroke(2, 0xffcccccc);
		        
				StateListDrawable background = new StateListDrawable();
				background.addState(new int[]{android.R.attr.state_pressed}, buttonSelected);
				background.addState(new int[]{android.R.attr.state_focused}, buttonSelected);
				// The empty state set matches every state, so it must come last, or the pressed
				// and focused shapes would never be chosen.
				background.addState(new int[]{}, buttonNormal);
				
				TextView cancel = new TextView(instance.activity);
				cancel.setText("取消");
				cancel.setOnClickListener(new CancelUpdateListener(instance));
				cancel.setGravity(Gravity.CENTER);
				cancel.setTextColor(0xff333333);
				cancel.setTextSize(14);
				cancel.setBackgroundDrawable(background);
				box.addView(cancel,LinearLayout.LayoutParams.MATCH_PARENT,(int)(46*instance.density));
				
				instance.root.addView(instance.panel, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			}
			instance.windowManager.addView(instance.root, instance.layoutParams);
			instance.showing = true;
			instance.panel.startAnimation(instance.fadeIn);
		}
		
		// The checking text is set on every call, even when the dialog was already showing.
		instance.setMessage("检查软件更新中，请稍等...");
		if(instance.checkThread==null){
			instance.checkThread = new UpdateCheckThread(instance);
		}
	}
	
	void setMessage(String message){
		if(messageView!=null){messageView.setText(message);}
	}
	
	/**
	 * Only detaches the window; threads keep running unless their cancelled flag is set, as the
	 * cancel button does.
	 */
	void dismiss(){
		if(showing){
			windowManager.removeView(root);
			showing = false;
		}
	}

}
