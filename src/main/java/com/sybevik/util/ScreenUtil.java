/*
 * Reads the default display's width or height in pixels through the window manager; both methods
 * repeat the same lookup and return one field of the filled metrics.
 */
package com.sybevik.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtil{
	
	//获取屏幕宽度像素
	public static int getScreenWidth(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills the DisplayMetrics passed to it rather than returning one.
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	//获取屏幕高度像素
	public static int getScreenHeight(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
}
