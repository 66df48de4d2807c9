/*
 * Background thread that downloads a file into the update folder and reports to the owning
 * UpdateDialog's handler. The constructor starts the thread at once, so the dialog and URL must be
 * ready before it is built. Progress messages carry what=1, arg1=2 and a percent in arg2. The
 * final message carries what=1, with arg1 1 for success or 0 for failure. Setting cancelled stops
 * the copy loop, deletes the partial file and suppresses the final message.
 */
package com.lanvetra;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadThread extends Thread{
	final UpdateDialog dialog;
	String url;
	/**
	 * Set by the cancel button on the UI thread and read in the copy loop on this thread, hence
	 * volatile.
	 */
	volatile boolean cancelled;
	int progress;
	
	public ApkDownloadThread(UpdateDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
		start();
	}

	@Override
	public final void run() {
		Message resultMsg = new Message();
		resultMsg.what = 1;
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
					int percent = (int)(((float)total/contentLength)*100);
					// Capped at 99 so that only the success message means completion. For example,
					// 2048 of 2048 bytes gives 100, which is reported as 99. If the length is
					// unknown (-1), the ratio is negative and no progress message is sent.
					percent = percent>=100?99:percent;
					if(percent>progress){
						progress=percent;
						Message progressMsg = new Message();
						progressMsg.what = 1;
						progressMsg.arg1 = 2;
						progressMsg.arg2 = progress;
						dialog.handler.sendMessage(progressMsg);
					}
				}
				out.flush();
				out.close();
				input.close();
				if(cancelled){
					file.delete();
				}
				resultMsg.arg1=1;				
			}
		}catch(Exception e){
			resultMsg.arg1=0;
		}finally{
			// Closed on errors and cancels too.
			try{
				if(out!=null) out.close();
				if(input!=null) input.close();
			}catch(Exception e){
			}
			if(connection!=null) connection.disconnect();
		}
		// A cancelled run sends nothing and leaves downloadThread alone, because the cancel
		// handler has already cleared it.
		if(!cancelled){
			dialog.handler.sendMessage(resultMsg);
			dialog.downloadThread=null;
		}
	}
}
