/*
 * Handles the send button. It hides the panel and shows a toast, then saves the trimmed inputs to
 * the panel so the next show restores them. It starts a FeedbackSender only if the content is
 * longer than 3 characters, contains neither listed character, and no send is already running.
 */
package com.lanvetra;

import android.view.View;

final class FeedbackSubmitClickListener implements View.OnClickListener {

	final FeedbackPanel panel;
	FeedbackSubmitClickListener(FeedbackPanel panel){
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.hide();
		AppUtils.showToast(panel.container.getContext(), "已发送");
		// Any exception is swallowed; by this point the panel is already hidden and the toast
		// already shown.
		try{
			String contact = panel.contactInput.getText().toString();
			String content = panel.contentInput.getText().toString();
			contact = (contact==null) ? "" : contact;
			content = (content==null) ? "" : content;
			panel.contactText = contact.trim();
			panel.contentText = content.trim();
			// only send reasonably long feedback without abusive words
			if(panel.contentText.length() > 3 && !panel.contentText.contains("妈") && !panel.contentText.contains("死")){
				if(panel.sender == null)
					panel.sender = new FeedbackSender(panel);
			}
		}catch(Exception e){}
	}

}
