/*
 * Applies the location lookup result to the floating call box. A message whose what is 98 resets
 * the service. A message whose what is 1 saves the number's seven-digit prefix with its result,
 * builds "result carrier" text and logs it. Any other what shows the unknown-location text. The
 * text is then drawn in detail or compact style, chosen by bigBox.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

final class CallHandler extends Handler
{
	final CallService service;

	CallHandler(final CallService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 98)
			service.resetState();
		else
		{
			String text = "未知归属地";
			String number;
			String result;
			if (msg.what == 1)
			{
				number = msg.getData().getString("number");
				result = msg.getData().getString("result");
				// The number must have at least seven characters, or substring throws.
				NumberQueryPanel.saveRecord(number.substring(0, 7), result);
				text = result + " " + LocationLookup.carrierOf(number);
				RecordActivity.appendRecord(null, text, service.isIncome);
			}
			// Kept on the service so CallInfoHandler can redraw the detail box with the same
			// location line.
			service.callLocation = text;
			if (service.bigBox)
				LocationTextStyler.applyDetailStyle(service.floatView, service.callLocation, service.markText, service.companyText);
			else
				LocationTextStyler.applyCompactStyle(service.floatView, service.callLocation);
		}
	}
}
