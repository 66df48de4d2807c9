package com.lanvetra;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadThread extends Thread{
	final UpdateDialog outer;
	String url;
	volatile boolean cancelled;
	int progress;
	
	public ApkDownloadThread(UpdateDialog outer, String url) {
		super();
		this.outer = outer;
		this.url = url;
		start();
	}

	@Override
	public final void run() {
		Message msgB = new Message();
		msgB.what = 1;
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream out = null;
		try{
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection(); 
			connection.setDoInput(true);
			// Timeouts are set before connect, so the connect timeout applies.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(5000);
			connection.connect();
			input = connection.getInputStream();
			if(!cancelled){
				File dir = new File(UpdateDialog.updateDir);
				if(!dir.exists()){
					dir.mkdirs();
				}
				File file = new File(UpdateDialog.updateDir+"com.da.showincome");
				if(file.exists()){
					file.delete();
				}
				int contentLength = connection.getContentLength();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int readNumber;
				int total = 0;
				while(!cancelled&&(readNumber = input.read(buffer))>0){
					out.write(buffer, 0, readNumber);			
					total+=readNumber;						
					int proc = (int)(((float)total/contentLength)*100);
					proc = proc>=100?99:proc;
					if(proc>progress){
						progress=proc;
						Message msgA = new Message();
						msgA.what = 1;
						msgA.arg1 = 2;
						msgA.arg2 = progress;
						outer.handler.sendMessage(msgA);
					}
				}
				out.flush();
				out.close();
				input.close();
				if(cancelled){
					file.delete();
				}
				msgB.arg1=1;				
			}
		}catch(Exception e){
			msgB.arg1=0;
		}finally{
			// Closed on errors and cancels too.
			try{
				if(out!=null) out.close();
				if(input!=null) input.close();
			}catch(Exception e){
			}
			if(connection!=null) connection.disconnect();
		}
		if(!cancelled){
			outer.handler.sendMessage(msgB);
			outer.downloadThread=null;
		}
	}
}
