package com.lanvetra;

import android.app.Activity;
import android.os.Message;

public final class ImageTaskThread extends Thread{
	final ImageFixActivity activity;
	int taskType;
	/**
	 * Not started here, so the caller must call start().
	 */
	public ImageTaskThread(ImageFixActivity activity, int taskType){
		this.activity = activity;
		this.taskType = taskType;
	}
	// thread run 重写
	// 根据任务类型 更新修复图面 或 保存修复后的图像 并通过 handler 回传结果
	@Override
	public final void run(){
		try{
			Message msg = new Message();
			msg.what = taskType;
			if(taskType == 0){ //更新修复图面
				// Scale 0..1 becomes level 0..50.
				activity.fixView.applyLevel((int)(activity.scale * 50)); //根据完成度 修复图像
				msg.arg1 = 0;
				activity.handler.sendMessage(msg);
			}
			else if(taskType == 1){// 保存修复后的图 发出 保存提示信息 回调
				boolean success = activity.fixView.saveTo(activity.saveFileName);// 保存图像至 全局保存文件地址
				// Becomes the finish result through ImageFixHandler message 1.
				msg.arg1 = success ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				activity.handler.sendMessage(msg);
			}
		} catch(Exception e) {
		}
		// Cleared even on exception, so touches and clicks work again.
		activity.taskThread = null;//释放占用的资源
	}
}
