/*
 * Applies ImageTaskThread results on the handler's thread. Message 0 follows a level update and
 * redraws the fix view; message 1 follows a save and finishes the activity with arg1 as the result
 * code.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

//处理图像修复线程发回的消息
final class ImageFixHandler extends Handler{
	final ImageFixActivity activity;
	ImageFixHandler(ImageFixActivity activity){
		this.activity = activity;
	}
	//在handler特定类中处理 handler 内置 消息请求处理
	@Override
	public final void handleMessage(Message msg){
		if(msg.what == 0){
			activity.invalidateFixView();
		}
		else if(msg.what == 1){
			activity.finishWithResult(msg.arg1);
		}
	}
}
