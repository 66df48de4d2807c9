/*
 * Background thread, started by its constructor, that fetches the update list over HTTP and hands
 * it to the UpdateDialog's handler as a what=0 message. On a 200 response with a non-empty GBK
 * body, arg1 is 1 and obj holds the text; otherwise arg1 stays 0. Once the dialog marks it
 * cancelled, it sends nothing and leaves checkThread untouched.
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

final class UpdateCheckThread extends Thread{
	final UpdateDialog dialog;
	boolean cancelled;
	
	public UpdateCheckThread(UpdateDialog owner) {
		super();
		this.dialog = owner;
		start();
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 0;
		try{
			long startTime = System.currentTimeMillis();
			String url = "http://files.example/files/appfiles/update.zip";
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
					msg.arg1 = 1;
					msg.obj = info;
				}
			}
			long endTime = System.currentTimeMillis();
			long useTime = endTime-startTime;
			long minTime = 500;
			// keep the checking message visible for at least half a second
			if(!cancelled&&useTime<minTime){
				// Sleeps only the remainder; for example, a 120 ms request waits a further 380 ms.
				sleep(minTime-useTime);
			}
		} catch(Exception e){
			msg.arg1 = 0;
		}
		if(!cancelled){
			dialog.handler.sendMessage(msg); 
			// Clearing checkThread lets the next show start a new check.
			dialog.checkThread=null;
		}
	}
}
