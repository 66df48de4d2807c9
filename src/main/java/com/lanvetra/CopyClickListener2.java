/*
 * One click handler shared by several views of a VipOverlay; the clicked view's id selects the
 * action. It either shows the content, copies one of three overlay values to the clipboard with a
 * toast, or checks the typed verification code.
 */
package com.lanvetra;

import android.view.View;

final class CopyClickListener2 implements View.OnClickListener{
	final VipOverlay outer;
	
	CopyClickListener2(VipOverlay outer){
		this.outer = outer;
	}

	public final void onClick(View v){
		switch(v.getId()){
		case 9000:
			VipOverlay.showContent(outer);
			break;
		case 9001:
			outer.copyToClipboard(outer.qqNumber);
			AppUtils.showToast(outer.activity, "已复制 "+outer.contactType+"号码");
			break;
		case 9002:
			outer.copyToClipboard(outer.wechatId);
			AppUtils.showToast(outer.activity, "已复制 "+outer.wechatLabel+"号码");
			break;
		case 9003:
			outer.copyToClipboard(outer.deviceCode);
			AppUtils.showToast(outer.activity, "已复制 设别码");
			break;
		case 9004:
			try{
				if(outer.verifyCodeInput.getText()!=null){
					String code = outer.verifyCodeInput.getText().toString();
					// The trimmed input must be 6 characters long and equal computeVerifyCode of
					// the device code. A mismatch or null text shows one error toast, and any
					// exception shows the other hint.
					if(code!=null&&code.trim().length()==6&&code.trim().equals(VipOverlay.computeVerifyCode(outer.deviceCode))){
						VipOverlay.activateVip(outer);
					}else{
						AppUtils.showToast(outer.activity, "验证码错误");						
					}
				}else{
					AppUtils.showToast(outer.activity, "验证码错误");					
				}
			}catch(Exception e){
				AppUtils.showToast(outer.activity, "请输入正确的验证码");				
			}
			break;
		}
	}

}
