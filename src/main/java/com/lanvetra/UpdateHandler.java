/*
 * Runs on the dialog's looper and turns worker-thread messages into dialog updates. A what=0
 * message carries the update list, which is parsed into UpdateInfo entries. If the entry for the
 * fixed package name has a higher version code than the installed one, a download starts;
 * otherwise the dialog closes with a no-update toast. A what=1 message carries download progress
 * (arg1 2), success (arg1 1) or failure. On success the file is opened for install only if its
 * signatures match the installed app's.
 */
package com.lanvetra;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

final class UpdateHandler extends Handler{
	final UpdateDialog owner;
	
	UpdateHandler(UpdateDialog owner){
		this.owner = owner;
	}

	public final void handleMessage(Message msg){
		if(msg.what==0){
			boolean hasUpdate = false;
			if(msg.arg1==1){
				try{
					owner.updateInfos.clear();
					String remaining = (String) msg.obj;
					// entries look like "package-versionCode-url", each followed by "+"
					while(true){
						int pos = remaining.indexOf("+");
						// pos>0 ends the parse at a missing or leading '+', and text after the
						// last '+' is ignored. For example, "a-3-u+b-1-v+" yields two entries. An
						// entry with too few parts or a non-numeric version throws into the outer
						// catch, which leads to the no-update path.
						if(pos>0){
							String item = remaining.substring(0, pos);
							remaining = remaining.substring(pos+1);
							// At most 3 parts, so hyphens in the url stay in it.
							String[] parts = item.split("-", 3);
							UpdateInfo info = new UpdateInfo(owner);
							info.packageName = parts[0];
							info.versionCode = Integer.parseInt(parts[1]);
							info.url = parts[2];
							owner.updateInfos.add(info);
						}else{
							break;
						}
					}
					Iterator iterator = owner.updateInfos.iterator();
					while(iterator.hasNext()){
						UpdateInfo item = (UpdateInfo) iterator.next();
						if("com.da.showincome".equals(item.packageName)){
							// Throws if the package isn't installed, and the outer catch then
							// leads to the no-update path.
							int localVersion = owner.activity.getPackageManager().getPackageInfo("com.da.showincome",0).versionCode;
							if(localVersion<item.versionCode){
								hasUpdate = true;
								try{
									owner.setMessage("软件有新版本，开始下载中...");
									if(owner.downloadThread==null){
										owner.downloadThread = new ApkDownloadThread(owner,item.url);
									}
								}catch(Exception e){
								}
							}
							// Only the first entry for the package is considered, whether or not
							// it is newer.
							break;
						}
					}
				}catch(Exception e){}
			}
			if(!hasUpdate){
				owner.dismiss();
				AppUtils.showToast(owner.activity, "暂无更新");
			}
		}else if(msg.what==1){
			if(msg.arg1==2){
				owner.setMessage("软件有新版本，已下载："+msg.arg2+"%");
			}else if(msg.arg1==1){
				owner.dismiss();
				String path = UpdateDialog.updateDir + "com.da.showincome";
				// A failed signature check deletes the downloaded file and reports the download as
				// failed instead of installing it.
				if(isSignedLikeInstalled(path)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://"+path), "application/vnd.android.package-archive");
					owner.activity.startActivity(intent);
				}else{
					new File(path).delete();
					AppUtils.showToast(owner.activity, "下载失败");
				}
			}else{
				owner.dismiss();
				AppUtils.showToast(owner.activity, "下载失败");
			}
		}
	}

	/**
	 * Compares the signer lists as unordered sets. Returns false for an unreadable archive, a
	 * different package name, missing signatures on either side, or any exception.
	 */
	private boolean isSignedLikeInstalled(String path){
		try{
			PackageManager pm = owner.activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if(archive==null||!"com.da.showincome".equals(archive.packageName)||archive.signatures==null||archive.signatures.length==0){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo("com.da.showincome", PackageManager.GET_SIGNATURES);
			if(installed.signatures==null||installed.signatures.length==0){
				return false;
			}
			return new HashSet(Arrays.asList(archive.signatures)).equals(new HashSet(Arrays.asList(installed.signatures)));
		}catch(Exception e){
			return false;
		}
	}

}
