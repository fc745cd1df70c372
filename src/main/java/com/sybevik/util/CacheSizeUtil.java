/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getCacheSize sums both trees with the recursive getDirectorySize
 * and formats the total; clearCache removes both trees with deleteDirectory and ignores whether
 * deletion succeeded.
 */
package com.sybevik.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CacheSizeUtil{
	
	/** 
	 * 获取手机缓存大小
	 * @param context
	 * @return
	 */
	public static String getCacheSize(Context context){
		long internalCacheSize = getDirectorySize(context.getCacheDir());
		long externalCacheSize = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			externalCacheSize = getDirectorySize(context.getExternalCacheDir());
		}
		long cache = internalCacheSize + externalCacheSize;
		// Each step divides by 1024 and the first unit below 1 wins, rounded half up to two
		// places; e.g. 1536 bytes is 1.5 KB and prints 1.50KB, and anything under 1024 bytes
		// prints 0K.
		double kiloByte = cache / 1024.0;
		
		if(kiloByte < 1){	
			//小于1K
			return "0K";
		}else{
			double megaByte = kiloByte / 1024;
			if(megaByte < 1){
				//小于1M
				BigDecimal bd = new BigDecimal(Double.toString(kiloByte));
				return bd.setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
			}else{
				double gigaByte = megaByte / 1024;
				if(gigaByte < 1){
					//小于1G
					BigDecimal bd = new BigDecimal(Double.toString(megaByte));
					return bd.setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
				}else{
					double teraByte = gigaByte / 1024;
					if(teraByte < 1){
						//小于1T
						BigDecimal bd = new BigDecimal(Double.toString(gigaByte));
						return bd.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
					}else{
						//TB级别
						BigDecimal bd = new BigDecimal(teraByte);
						return bd.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
					}
				}
			}
		}
	}
	
	/**
	 * 递归删除文件夹 
	 * @param dir
	 * @return
	 */
	private static boolean deleteDirectory(File dir) {
		// Children are deleted depth first, and the first failure stops the walk and returns false
		// with the rest left in place; a plain file skips the loop and is deleted directly.
		if (dir != null && dir.isDirectory()) {		//如果是文件夹 循环
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(dir, children[i]));  //递归
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除  
		return dir.delete();
	}
	
	/**
	 * 递归获取文件总大小 
	 * @param dir
	 * @return
	 */
	private static long getDirectorySize(File dir) {
		long sum = 0;
		try {
			// listFiles returns null for a missing or unreadable path; the resulting exception is
			// caught, so the sum gathered so far is returned, 0 for a missing directory.
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {	//如果是文件夹递归调用
					sum += getDirectorySize(file);
				} else {
					sum += file.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}
	
	public static void clearCache(Context context){
		//清除应用内部缓存
		deleteDirectory(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//清除sd卡缓存
			deleteDirectory(context.getExternalCacheDir());
		}
	}
	
}
