/*
 * Static helpers that share no state except the last toast. Each method catches its own exceptions
 * and falls back to a plain result (0, the phone number itself, false) or to a toast instead of
 * throwing. Files are written under two fixed folders on external storage, and each folder is
 * created on first use.
 */
package com.lanvetra;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

final class AppUtils {
	final static String backgroundDir = Environment.getExternalStorageDirectory() + "/归属地背景/";
	final static String backupDir = Environment.getExternalStorageDirectory() + "/.BackupSelfApk/";
	/**
	 * The toast shown last; it is cancelled before the next one so that messages replace each
	 * other rather than queue up.
	 */
	static Toast toast;
	
	/**
	 * Keeps the RGB of color and substitutes the given alpha, clamping only negative alpha to 0.
	 * For example, withAlpha(0xffffffff, 20) gives 0x14ffffff.
	 */
	public static int withAlpha(int color, int alpha){
		if(alpha<0)alpha=0;
		int red = (color&0xff0000)>>16;
		int green = (color&0xff00)>>8;
		int blue = (color&0xff);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Returns 0 when the internal class, the field or the resource can't be reached, so callers
	 * get no offset rather than an exception.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			// read the hidden system dimension resource via reflection
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
		}

		return result;
	}
	
	/**
	 * Tries an exact match on the stored number first, then the looser phone lookup filter. It
	 * falls back to the number itself when nothing matches, the name is empty or a query throws.
	 */
	static String getContactName(Context context, String phoneNumber) {
		String retContactName = "";
		try {
			ContentResolver cr = context.getContentResolver();
			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			Cursor cursor = cr.query(phoneUri, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);
			// A null cursor throws here and lands in the catch, which leaves the phone number as
			// the result.
			if (cursor.getCount() <= 0) {
				Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
				cursor.close();
				cursor = cr.query(lookupUri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToPosition(0);
					retContactName = cursor.getString(0);
				}
			} else {
				cursor.moveToPosition(0);
				retContactName = cursor.getString(0);
			}
			
			cursor.close();
		} catch (Exception e) {
		}
		if (retContactName == null || retContactName.length() == 0) {
			retContactName = phoneNumber;
		}
		return retContactName;
	}
	
	/**
	 * Copies the installed APK from sourceDir into the backup folder as apkName.apk, then offers
	 * it through a share chooser. Any failure shows a toast instead of the chooser.
	 */
	public static void exportApk(Activity activity,String apkName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			String outputFileName = backupDir + apkName + ".apk";
			String inputFileName = activity.getApplicationInfo().sourceDir;
			if(!new File(backupDir).exists()){
				new File(backupDir).mkdirs();
			}
	        File inputFile = new File(inputFileName);
	        File outputFile = new File(outputFileName);
	        // createNewFile leaves an existing file in place; the output stream below then
	        // truncates it.
	        outputFile.createNewFile();
	        fis = new FileInputStream(inputFile);
	        fos = new FileOutputStream(outputFile);
	        // A 256 KiB buffer, so large APKs copy in few reads.
	        byte[] buffer = new byte[0x40000];
	        int count;
	        while ( (count=fis.read(buffer))>0 ) {
	        	fos.write(buffer, 0, count);
	        }
	        fis.close();
	        fos.flush();
	        fos.close();
	        
	        Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/apk");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFileName)));
			activity.startActivity(Intent.createChooser(intent, "分享-"+apkName));
	    } catch (Exception e) {
	    	AppUtils.showToast(activity, "无法导出apk文件");
	    } finally {
	    	// Closed when the copy fails too.
	    	try {
	    		if (fis != null) fis.close();
	    		if (fos != null) fos.close();
	    	} catch (Exception e) {
	    	}
	    }
	}

	/**
	 * Writes the bitmap as a quality-95 JPEG named file in the background folder, overwriting any
	 * file of that name. Returns true only if every step completed without an exception.
	 */
	public static boolean saveBitmap(Bitmap bitmap,String file) {
		boolean ok = false;
		FileOutputStream out = null;
		try {
			File backDir = new File(backgroundDir);
			if (!backDir.exists()) {
				backDir.mkdirs();
			}
			out = new FileOutputStream(new File(backgroundDir + file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
			out.close();
			ok = true;
		}catch(Exception e){
		}finally{
			// Closed when compressing fails too.
			try{
				if(out != null) out.close();
			}catch(Exception e){
			}
		}
		return ok;
	}
	
	public static void showToast(Context context,String text){
		if(toast!=null){
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

}
