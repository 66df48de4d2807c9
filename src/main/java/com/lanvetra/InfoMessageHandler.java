/*
 * Parses the contact message for VipOverlay. The message has three comma-separated fields, for
 * example "AB123,CDxyz,30": field one is label AB and number 123, field two is label CD and id
 * xyz, and field three is the monthly price 30. It stores the values, refreshes the price texts
 * and updates both contact views.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

final class InfoMessageHandler extends Handler
{
	final VipOverlay owner;
	
	InfoMessageHandler(final VipOverlay overlay)
	{
		owner = overlay;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
			try
			{
				final String message = (String) msg.obj;
				String contactType;
				String contactNumber;
				String wechatLabel;
				String wechatId;
				int monthPrice;
				// Every field is parsed before any assignment, so a short field, a missing field
				// or a non-numeric price throws early, the exception is swallowed, and the overlay
				// stays unchanged.
				contactType = message.split(",")[0].substring(0, 2);
				contactNumber = message.split(",")[0].substring(2);
				wechatLabel = message.split(",")[1].substring(0, 2);
				wechatId = message.split(",")[1].substring(2);
				monthPrice = Integer.parseInt(message.split(",")[2]);
				owner.price = monthPrice;
				owner.refreshTexts();
				owner.contactType = contactType;
				owner.qqNumber = contactNumber;
				owner.wechatLabel = wechatLabel;
				owner.wechatId = wechatId;
				owner.qqView.setText(owner.contactType + "：" + owner.qqNumber);
				owner.wechatView.setText(owner.wechatLabel + "：" + owner.wechatId);
			}
			catch (Exception exception)
			{
			}
	}
}
