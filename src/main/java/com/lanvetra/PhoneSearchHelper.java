/*
 * Holds one query thread. search does nothing while a thread is held; cancel flags the held thread
 * and drops it, so the next search starts a new one.
 */
package com.lanvetra;

import android.os.Handler;

final class PhoneSearchHelper {
	Handler handler;
	PhoneQueryThread thread;
	
	public PhoneSearchHelper(Handler handler){
		this.handler = handler;
	}
	//取消查询
	final void cancel(){
		if(thread != null){
			thread.cancelled = true;
			thread = null;
		}
	}
	//查询手机号
	final void search(String number){
		if(thread == null) thread = new PhoneQueryThread(this, number);
	}
}
