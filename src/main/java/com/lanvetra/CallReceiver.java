/*
 * Turns phone broadcasts into floating-box commands. An outgoing-call broadcast, or an off-hook
 * state with no call recorded yet, starts an outgoing box. Ringing starts an incoming box,
 * off-hook after ringing marks the call connected, and idle removes the box.
 * CallService.callDirection, which startCall sets and sendRemove clears, keeps one call from being
 * started twice.
 */
package com.lanvetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver
{
	private static String digitsOnly(String rawNumber)
	{
		// Returns "@" for null or short input so the caller's length check rejects it; otherwise
		// it keeps only digits and '+', so "(020) 12-34" becomes "0201234".
		String number = "@";
	
		if(rawNumber == null || rawNumber.length() < 3)
			return number;
	
		number = "";
	
		for(int i = 0; i < rawNumber.length(); i ++)
		{
			char digit = rawNumber.charAt(i);
	
			if(digit >= '0' && digit <= '9')
				number += digit;
			else if(digit == '+')
				number += digit;			
		}
	
		return number;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// 外拨电话
		if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			// An outgoing call that has already been started, for example from an earlier off-hook
			// state, is not started again.
			if(CallService.callDirection == 1)
				return;

			String number = digitsOnly(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

			if(number.length() < 3)
				return;

			CallService.startCall(context, false, number, null, false);

			RecordActivity.appendRecord(number, null, false);
		}
		else
		{
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int state = manager.getCallState();

			String number;

			switch(state)
			{
				// 待机
				case TelephonyManager.CALL_STATE_IDLE:
					CallService.sendRemove(context);
					break;

				// 响铃
				case TelephonyManager.CALL_STATE_RINGING:
				{
					number = digitsOnly(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

					if(number.length() < 3)
						return;

					CallService.startCall(context, true, number, null, false);

					RecordActivity.appendRecord(number, null, true);
					break;
				}

				// 接听
				case TelephonyManager.CALL_STATE_OFFHOOK:
				{
					// Once a ringing call has set callDirection to 2, going off-hook only tells
					// the service that the call is connected.
					if(CallService.callDirection == 2) // 接听
					{
						CallService.startCall(context, true, null, null, true);
						return;
					}

					// 尚未记录为外拨时，按外拨处理
					if(CallService.callDirection != 1)
					{
						number = digitsOnly(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

						if(number.length() < 3)
							return;

						CallService.startCall(context, false, number, null, false);

						RecordActivity.appendRecord(number, null, false);
					}
				}
			}
		}
	}
}
