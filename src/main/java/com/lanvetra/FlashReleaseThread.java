package com.lanvetra;

import android.hardware.Camera;

//释放来自手机照相机的闪光资源 线程类
final class FlashReleaseThread extends Thread{
	final FlashController flash;
	/**
	 * Starts itself, so each instance releases the camera once. It sets flash.releaseThread
	 * before starting, so the field cannot be set after run() has already cleared it.
	 */
	public FlashReleaseThread(FlashController flash){
		this.flash = flash;
		flash.releaseThread = this;
		start();//开启新线程来释放资源
	}
	//释放来手机照相机的闪光资源
	@Override
	public final void run(){
		try{
			if(flash.camera != null){
				while(flash.releasing) sleep(20);
				// Switches the torch off before release so the light does not stay on.
				if(flash.flashOn){
					flash.flashOn = false;
					try{
						flash.releasing = true;
						Camera.Parameters params = flash.camera.getParameters();
				        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//关闭手机照相机闪光
				        flash.camera.setParameters(params);
					} catch(Exception e){
					}
					flash.releasing = false;
				}
				flash.camera.release();//释放手机照相机 服务资源
				flash.camera = null;
			}
		} catch(Exception e){
		}
		// Cleared even after an exception, so a later stop() can create a new release thread.
		flash.releaseThread = null;
	}
}
