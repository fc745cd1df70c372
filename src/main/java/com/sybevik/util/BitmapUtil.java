/*
 * Shrinks a bitmap by recompressing it to JPEG at quality 50, then decoding it again with a sample
 * size that brings it toward 480 px wide when landscape or 800 px high otherwise.
 */
package com.sybevik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil {
	
	public static Bitmap scaleBitmap(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);		//压缩位图
		// The input bitmap is recycled here, so the caller cannot draw it afterwards.
		bitmap.recycle();
		ByteArrayInputStream boundsInput = new ByteArrayInputStream(baos.toByteArray());   
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;				//只解析图片边沿，获取宽高
		// With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
		// outHeight.
		Bitmap temp = BitmapFactory.decodeStream(boundsInput, null, options); 
		options.inJustDecodeBounds = false;				//解析整个位图
		float w = options.outWidth;
		float h = options.outHeight;
		int sampleSize = 1;							//sampleSize=1表示不缩放
		if (w > h && w > 480) {	//如果宽度大的话根据宽度固定大小缩放
			// E.g. 1920 x 1080 gives 1920 / 480 = 4, and 1000 x 3000 gives 3000 / 800 = 3.75,
			// truncated to 3.
			sampleSize = (int) (options.outWidth / 480.0F);
		} else if (w <= h && h > 800) {		//如果高度高的话根据高度固定大小缩放
			sampleSize = (int) (options.outHeight / 800.0F);
		}
		if (sampleSize <= 0) sampleSize = 1;
		options.inSampleSize = sampleSize;			//缩放比，表示缩小
		// A new stream is needed because the bounds pass already consumed the first one.
		temp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
