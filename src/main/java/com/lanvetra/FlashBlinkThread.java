/*
 * Blinks the camera torch on its own thread, which the constructor starts. Each pass turns the
 * torch on and sleeps flashOffDelay. It then turns the torch off and sleeps flashOnDelay, or
 * sleeps cyclePauseDelay after every blinksPerCycle blinks. The controller's flashOn, releasing
 * and counters are shared with FlashReleaseThread, which waits while releasing is true. The thread
 * ends when stopped is set or the camera is null at the top of a pass, right after the first
 * turn-on when flashOffDelay is zero, or on any exception.
 */
package com.lanvetra;

import android.hardware.Camera;

//手机照相机闪光线程类 继承自Thread
final class FlashBlinkThread extends Thread{
	final FlashController flash;
	boolean stopped;
	public FlashBlinkThread(FlashController flash){
		this.flash = flash;
		start();//开启手机照相机闪光 资源 服务
	}
	//循环开关手机照相机闪光
	@Override
	public final void run(){
		try{
			while(true){
				if(stopped || flash.camera == null) return;
			     // flash on
			     if(!flash.flashOn){
		        	 if(!flash.flashOn){
			        	// flashOn is set before the change so that a release thread turns the
			        	// torch off. While releasing is true, that thread waits for this change to
			        	// finish.
			        	flash.flashOn = true;
						try{
							flash.releasing = true;	
							Camera.Parameters params = flash.camera.getParameters();
					        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//开启手机照相机闪光
					        flash.camera.setParameters(params);
						} catch(Exception e){
						}
						flash.releasing = false;
			         }
			         // on-time handling
			         if(flash.flashOffDelay != 0){
			             if(!stopped) sleep(flash.flashOffDelay); // on-time
			             continue;
			         }
			         else{
			             // one-time flash
			             return;
			         }
			     }
			     // flash off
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
			     // counter increase
			     flash.blinkCounter += 1;
			     // With blinksPerCycle 3, the first and second blinks are each followed by
			     // flashOnDelay. The third resets blinkCounter to 0 and is followed by
			     // cyclePauseDelay.
			     if(flash.blinkCounter >= flash.blinksPerCycle){
			    	 // cycle change
			         flash.blinkCycleCounter += 1;
			         // Only reached when maxCycleCount is nonzero, which startBlink never sets.
			         if(flash.maxCycleCount != 0 && flash.blinkCycleCounter >= flash.maxCycleCount){
			        	// finished with all cycles
			        	 flash.stop();
			        	 // stop() has already set stopped, so the next pass returns. FlashHandler
			        	 // gives message 2 no listener callback.
			        	 flash.handler.sendEmptyMessageDelayed(2, 10);
			         }
			         else{
			        	 // wait between cycles
			        	 flash.blinkCounter = 0;
			        	 if(!stopped) sleep(flash.cyclePauseDelay
			             );
			         }
			     }
			     else{
			         // off-time handling
			         if(!stopped) sleep(flash.flashOnDelay); // off-time
			     }
			}
		} catch(Exception e){
		}
	}
}
