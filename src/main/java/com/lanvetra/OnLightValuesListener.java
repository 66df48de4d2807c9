/*
 * Callback that receives the four settings once PanelConfirmClickListener accepts them.
 */
package com.lanvetra;

public interface OnLightValuesListener {
	public void onValuesSet(int brightTime, int darkTime, int blinkCount, int pauseTime);
}
