/*
 * A thread that starts itself from its constructor and posts the panel's saved feedback to a fixed
 * endpoint as a UTF-8 URL-encoded form. The result goes to panel.handler as 1 for HTTP 200, 0 for
 * any other status, and -1 for any exception. After a run that was not cancelled, it clears
 * panel.sender so a later submit can start another send.
 */
package com.lanvetra;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class FeedbackSender extends Thread {

	final FeedbackPanel panel;
	boolean cancelled;
	
	public FeedbackSender(FeedbackPanel panel){
		this.panel = panel;
		// Constructing the object starts the send, so the panel's text fields must be set before
		// construction.
		this.start();
	}
	
	@Override
	public final void run() {
		try {
			HttpPost post = new HttpPost("http://pre.im/feedback/add");
			List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
			// The contact is sent only if it has at least 6 characters and contains neither listed
			// character; for example, "12345" has 5 characters, so an empty contact is sent.
			boolean correctContact = (panel.contactText.length() >= 6 && !panel.contactText.contains("死")&& !panel.contactText.contains("妈"));
			if(correctContact)
				data.add(new BasicNameValuePair("contact", panel.contactText));
			else
				data.add(new BasicNameValuePair("contact", ""));
			// Appends the device model, SDK level and package, giving for example
			// "text-MODEL-v30-pkg".
			String content = panel.contentText + "-" + Build.MODEL + "-v" + Build.VERSION.SDK_INT + "-" +panel.packageName;
			data.add(new BasicNameValuePair("content", content));
			data.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
			data.add(new BasicNameValuePair("app_name", "测试"));
			data.add(new BasicNameValuePair("app_version", "1.0"));
			data.add(new BasicNameValuePair("version_code", "1"));
			post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			// When cancelled is set, it returns without posting any result message.
			if(cancelled) return;
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				panel.handler.sendEmptyMessage(1);
			else
				panel.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			panel.handler.sendEmptyMessage(-1);
		}
		panel.sender = null;
	}

}
