package com.lanvetra;

import android.hardware.Camera;

// 手机照相机 闪光 服务 线程类
final class FlashOpenThread extends Thread{
	final FlashController flash;
	boolean cancelled;
	/**
	 * Starts itself, so creating the object begins opening the camera. It sets flash.openThread
	 * before starting, so the field cannot be set after run() has already cleared it.
	 */
	public FlashOpenThread(FlashController flash){
		this.flash = flash;
		flash.openThread = this;
		start();
	}
	// 手机照相机线程中获取手机照相机服务 初始化手机照相机
	@Override
	public final void run(){
		try{
			// Opening runs off the main thread because it can block. It waits for a release that
			// stop() started, so that release cannot take this camera.
			FlashReleaseThread release = flash.releaseThread;
			if(release != null) release.join();
			flash.camera = Camera.open();// 在独立线程中开启照相机服务 以免阻塞主线程
			flash.camera.startPreview();
			// stop() was called while opening, so the camera is released here instead of blinking.
			if(cancelled){
				flash.camera.release();//释放手机照相机 占用的资源
				flash.camera = null;
			} else flash.handler.sendEmptyMessageDelayed(0, 100);//通知主线程照相机已开启 并 开启闪光线程
		} catch(Exception e){
			// A camera that opened but failed to start its preview is released, so the next
			// startBlink opens again.
			if(flash.camera != null){
				flash.camera.release();
				flash.camera = null;
			}
			flash.handler.sendEmptyMessageDelayed(1, 10);
		}
		// Cleared so the next startBlink can open again.
		flash.openThread = null;
	}
}
