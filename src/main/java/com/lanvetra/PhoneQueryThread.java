/*
 * Looks up a phone number on a thread its constructor starts. It fetches a mobile search results
 * page by HTTP GET, cuts fields out of the HTML with plain string searches, and posts a Message to
 * the owner's handler. what is 1 with "result", "info" and "mark" when the "title_tel" marker is
 * found. It is 0 for an empty body or a missing marker, and -1 for a non-200 status or an
 * exception. A failure within the first second is retried once, and the message is never sent
 * after cancellation.
 */
package com.lanvetra;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class PhoneQueryThread extends Thread {
	final PhoneSearchHelper owner;
	boolean cancelled;
	String number;
	public PhoneQueryThread(PhoneSearchHelper owner, String number){
		this.owner = owner;
		this.number = number;
		start();
	}
	private Message query(String number){
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("number", this.number);
		// The number is encoded for the query string, so "+" and spaces reach the server as typed.
		String url = "http://m.so.com/s?q=" + Uri.encode(number) + "&src=msearch_next_input&srcg=home_next&mode=jisu";
		try{
			HttpGet httpGet=new HttpGet(url);
			HttpParams params = httpGet.getParams();
			// Connection attempts give up after 10 s and reads after 5 s.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);//执行 http get 方法得到 http response即http响应
			if(cancelled) return msg;
			//成功获取http响应 进行解析
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String rsp = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				if(rsp != null && rsp.length() > 0){
					int index = rsp.indexOf("title_tel");
					if(index > 0){
						String tag = "";
						String info = "";
						String result = "";
						String mark = "";
						String rest = "";
						// Skips the 9-character marker plus the next 6 characters.
						rest = rsp.substring(index + 15);
						index = rest.indexOf("</div>");
						if(index > 0){
							rest = rest.substring(0, index);
							index = rest.indexOf("</b>位");
							if(index > 0){
								// rest is narrowed here, so the searches below only see text
								// before "</b>位".
								rest = rest.substring(0, index);
								rest = rest.replace("\t", "");
								index = rest.indexOf("<em>");
								if(index > 0){
									String part = rest.substring(index + 4);
									index = part.indexOf("——");
									if(index > 0){
										tag = part.substring(0, index);
										// Any tag containing this phrase is shortened to the
										// phrase alone.
										if(tag.contains("响一声电话")) tag = "响一声电话";
									}
									index = part.indexOf("<b>");
									if(index > 0) mark = part.substring(index + 3);
								}
							}
							index = rest.indexOf("mh-tel-adr");
							if(index > 0){
								// Skips the 10-character marker plus the next 5 characters.
								rest = rest.substring(index + 15);
								index = rest.indexOf("</a>");
								if(index > 0){
									String link = rest.substring(0, index);
									link = link.replace("\t", "");
									link = link.trim();
									index = link.indexOf(">");
									if(index > 0){
										// info is the anchor's text after its first ">", trimmed.
										info = link.substring(index + 1);
										info = info.trim();
									}
								}
							}
							index = rest.indexOf("</p>");
							if(index > 0){
								rest = rest.substring(0, index);
								rest = rest.replace("\t", "");
								index = rest.indexOf("归属地：");
								if(index > 0){
									rest = rest.substring(index + 4);
									rest = rest.trim();
									index = rest.indexOf("\n");
									if(index > 0){
										// The first two lines are joined with "."; for "A\nB\nC"
										// the result is "A.B", and for "A\n" the trailing "." is
										// dropped, leaving "A". Text with no newline leaves result
										// empty.
										result = rest.substring(0, index) + "." + rest.substring(index + 1);
										index = result.indexOf("\n");
										if(index > 0) result = result.substring(0, index);
										if(result.endsWith(".")){
											result = result.substring(0, result.length() - 1);
										}
									}
								}
							}
						}
						data.putString("result", result);
						data.putString("info", info);
						// When both parts are empty, mark is ",".
						mark = tag + "," + mark;
						data.putString("mark", mark);
						msg.what = 1;
					}
				} else msg.what = 0;
			}
			else{
				msg.what = -1;
			}
		}
		catch(Exception e){
			msg.what = -1;
		}
		// A cancelled query gets no data attached.
		if(cancelled) return msg;
		msg.setData(data);
		return msg;
	}
	@Override
	public final void run(){
		try{
			long time = System.currentTimeMillis();
			Message msg = query(number);
			time = System.currentTimeMillis() - time;
			// Only fast failures are retried; a timeout takes over a second and is reported as is.
			if(msg.what == -1 && time < 1000){
				sleep(100);
				msg = query(number);
			}
			if(!cancelled && owner.handler != null) owner.handler.sendMessage(msg);
		}
		catch(Exception e){
		}
		// Clearing this lets the helper's next search start a new thread.
		owner.thread = null;
	}
	
}
