/*
 * Handles the company and mark lookup for the current call. It builds markText from a
 * "label,count" string and shortens or tags the company name into companyText. It then redraws the
 * box in detail style next to the callLocation already stored. Finally it logs the name and the
 * marks as one record line.
 */
package com.lanvetra;

import android.os.Handler;
import android.os.Message;

final class CallInfoHandler extends Handler
{
	final CallService service;

	CallInfoHandler(final CallService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			final String info = msg.getData().getString("info");
			final String marks = msg.getData().getString("mark");
			String bizName = info;
			if (info == null)
				bizName = "";
			service.markText = "";
			// marks is "label,count"
			if (marks != null && marks.length() > 3)
			{
				final String label = marks.split(",")[0];
				final String count = marks.split(",")[1];
				service.markText += "已有" + count + "人标记为 " + label;
			}
			if (bizName.length() > 0)
			{
				// A name over 12 characters loses a six-character suffix (or four-character
				// suffix) and gets the two-character "公司" instead, so a 15-character name ending
				// in "股份有限公司" becomes 11 characters. A name under 6 characters gets "（企业）"
				// appended only when there are no marks.
				if (bizName.length() > 12)
				{
					// shorten long company names
					if (bizName.endsWith("股份有限公司"))
						bizName = bizName.substring(0, bizName.length() - 6) + "公司";
					else if (bizName.endsWith("有限公司"))
						bizName = bizName.substring(0, bizName.length() - 4) + "公司";
				}
				else if (bizName.length() < 6)
					if (marks == null || marks.length() <= 3)
						bizName += "（企业）";
			}
			// companyText keeps the name alone. The record text joins name and marks with a
			// full-width comma.
			service.companyText = bizName;
			LocationTextStyler.applyDetailStyle(service.floatView, service.callLocation, service.markText, service.companyText);
			if (bizName == null || bizName.length() <= 0)
				bizName = "";
			// With the name "某公司" and a mark of 5 people for "快递", the record reads "某公司，已有5人标记为
			// 快递". With no name, only the mark text is logged.
			if (service.markText.length() > 0)
			{
				if (bizName.length() > 0)
					bizName += "，";
				bizName += service.markText;
			}
			RecordActivity.appendRecord(null, bizName, service.isIncome);
		}
	}
}
