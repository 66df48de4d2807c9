/*
 * Holder for one parsed update entry: package name, version code and download URL.
 */
package com.lanvetra;

final class UpdateInfo {
	final UpdateDialog dialog;
	
	UpdateInfo(UpdateDialog dialog){
		this.dialog = dialog;
	}
	
	String packageName;
	int versionCode;
	String url;

}
