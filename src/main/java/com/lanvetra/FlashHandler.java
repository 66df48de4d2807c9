/*
 * Handles the FlashController's messages on the looper of the thread that built the controller.
 * Message 0, sent after the camera opens, starts or resumes the blink thread and reports true;
 * message 1 reports a failed open as false; message 2 gets no action.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

final class FlashHandler extends Handler{
	final FlashController flash;
	FlashHandler(FlashController flash){
		this.flash = flash;
	}
	@Override
	public final void handleMessage(Message msg){
		if(msg.what == 0){// 成功开启手机照相机 	开启闪光线程
			if(flash.blinkThread == null){
				flash.blinkThread = new FlashBlinkThread(flash);
			}
			else{
				flash.blinkThread.stopped = false;
			}
			if(flash.flashListener != null) flash.flashListener.onFlashChanged(true);//回调事件监听处理
		}
		else if(msg.what == 1){//打开照相机服务线程启动失败
			if(flash.flashListener != null) flash.flashListener.onFlashChanged(false);//回调事件监听处理
		}
		else if(msg.what == 2){//闪光循环已全部结束 不回调
		}
	}
		
}
