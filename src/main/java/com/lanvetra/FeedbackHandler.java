/*
 * Receives FeedbackSender's result codes 1, 0 and -1 on the looper of the thread that builds the
 * panel.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

final class FeedbackHandler extends Handler {
	
	final FeedbackPanel panel;
	
	FeedbackHandler(FeedbackPanel panel){
		this.panel = panel;
	}

	@Override
	public final void handleMessage(Message msg) {
	}

}
