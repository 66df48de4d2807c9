/*
 * Receives the result of opening the camera: true sets the static LightActivity.flashOpened flag,
 * and false shows a toast and leaves the flag unchanged.
 */
package com.lanvetra;

//接口实现
final class LightFlashListener implements FlashListener{
	final LightActivity activity;
	//构造函数 通活动实例 激活闪光灯事件监听器
	LightFlashListener(LightActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onFlashChanged(boolean isOn){
		//改变布尔值 标志 是否可以闪光
		if(isOn) LightActivity.flashOpened = true;
		else AppUtils.showToast(activity.getApplicationContext(), "无法开启");
	}

}
