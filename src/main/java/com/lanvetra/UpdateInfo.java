package com.lanvetra;

final class UpdateInfo {
	final UpdateDialog outer;
	
	UpdateInfo(UpdateDialog outer){
		this.outer = outer;
	}
	
	String packageName;
	int versionCode;
	String url;

}
