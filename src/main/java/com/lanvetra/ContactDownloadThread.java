/*
 * Background thread, started by its constructor, that fetches a text resource over HTTP and posts
 * the result to the overlay's handler. The message has what=1 and the body, decoded as GBK, in obj
 * when the status is 200 and the body is non-empty. Any other status, an empty body or an
 * exception leaves what=0 and obj null. One message is sent per run in every case, so the handler
 * always gets a reply.
 */
package com.lanvetra;

import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class ContactDownloadThread extends Thread {
	final VipOverlay overlay;
	
	public ContactDownloadThread(VipOverlay overlay) {
		super();
		this.overlay = overlay;
		start();
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 0;
		try {
			String url = "http://files.example/files/appfiles/contact.zip";
			HttpGet get = new HttpGet(url);
			HttpParams httpParams = get.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String info = EntityUtils.toString(entity, "GBK");
				if (info != null && info.length() > 0) {
					msg.what = 1;
					msg.obj = info;
				}
			}
		} catch(Exception e){
		}
		overlay.handler.sendMessage(msg);
	}
}
