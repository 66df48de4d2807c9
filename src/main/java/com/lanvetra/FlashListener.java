package com.lanvetra;

/**
 * Called on the handler's thread after the camera is opened or fails to open.
 */
public interface FlashListener{
	/**
	 * true means the camera opened and blinking began; false means opening failed.
	 */
	public void onFlashChanged(boolean isOn);//手机照相机闪光回调接口函数 闪光事件 监听处理
}
