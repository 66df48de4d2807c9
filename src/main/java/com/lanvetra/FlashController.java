package com.lanvetra;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Drives the camera torch in cycles: blinksPerCycle lit/dark blinks, then a longer pause. Opening
 * and releasing the camera happen on worker threads, and results come back through the handler.
 */
public final class FlashController{
	Camera camera;//手机照相机类实例
	int flashOffDelay;//开启 关闭 延迟
	int flashOnDelay;
	int blinksPerCycle;//开关循环次数
	int cyclePauseDelay;//循环间停顿延迟
	int blinkCounter;//当前循环当前次数 计数器
	int blinkCycleCounter;//循环次数 计数器
	int maxCycleCount;//最大循环数
	FlashListener flashListener;//闪光灯事件监听
	FlashBlinkThread blinkThread;//启动闪光灯循环的线程
	FlashOpenThread openThread;//启动闪光灯开启的线程
	FlashReleaseThread releaseThread;//启动释放手机闪光的资源线程
	
	boolean releasing;//正在开启或 关闭或 释放资源
	boolean flashOn;//闪光状态
	/**
	 * Handler() binds to the looper of the creating thread, so the controller must be built on a
	 * thread that has one.
	 */
	Handler handler = new FlashHandler(this);//在主线程处理 handler 消息
	
	public FlashController(){
	}
	//子线程释放手机闪光资源 尽量不阻塞主线程
	public final void stop(){
		try{
			// Drops a pending "camera opened" message so blinking cannot start after stop.
			handler.removeMessages(0);
			// The open thread checks this flag after opening and releases the camera itself.
			if(openThread != null) openThread.cancelled = true;
			if(blinkThread != null){
				blinkThread.stopped = true;
				blinkThread = null;
			}
			// Only one release thread at a time. It clears this field when it finishes.
			if(releaseThread == null) new FlashReleaseThread(this);
		} catch(Exception e){
		}
	}
	/*****
	* 定义闪光时间参数（毫秒）并开启照相机
	*/
	public final void startBlink(int flashOffDelay, int flashOnDelay, int blinksPerCycle, int cyclePauseDelay, FlashListener flashListener){
		this.flashListener = flashListener;//获取事件监听对象
		// This value is the time the torch stays lit, and flashOnDelay is the dark gap between
		// blinks.
		this.flashOffDelay = flashOffDelay; // on-time of the flash
	    this.flashOnDelay = flashOnDelay; // off-time of the flash
	    this.blinksPerCycle = blinksPerCycle;// how many flashes in one cycle
	    this.cyclePauseDelay = cyclePauseDelay; // pause between cycles
	    
	    // A value of 0 means cycles repeat until stop().
	    this.maxCycleCount = 0; 
	    this.blinkCounter = 0;
	    this.blinkCycleCounter = 0;
	    // A camera is opened when none is held, or when the one held is being released by stop().
	    // Blinking starts later, from handler message 0.
	    if(camera == null || releaseThread != null){//检测手机照相机是否可用 进行初始化
	    	if(openThread == null) new FlashOpenThread(this);
	    	else openThread.cancelled = false;
	    }
	}

}
