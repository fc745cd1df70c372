/*
 * Makes sure a city database copied from the app's assets exists in a folder under the app's files
 * directory, then opens it.
 */
package com.sybevik.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CityLocator {
	
	String filePath;
	String dirPath; 
	String dbSuffix="/sybevik/db_prosandcitys.db";
	String dirSuffix="/sybevik";

	public final SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		boolean tryAgain=true;
		// On success the loop runs twice: the first pass copies the asset because the file is
		// missing, the second finds it and opens it; any IOException during the copy ends the loop
		// and returns null.
		while(tryAgain == true){
			String filesDir = context.getFilesDir().getAbsolutePath();
			 filePath = filesDir + dbSuffix;
			 dirPath = filesDir + dirSuffix;
			System.out.println("filePath:" +filePath);
			File dbFile = new File(filePath);
			if(dbFile.exists()){
				Log.i("test","存在数据库");
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				tryAgain=false;
			}else{
				File dbDir = new File(dirPath);
				Log.i("test","pathStr="+dbDir);
				// mkdir also returns false when the folder already exists, so the result is only
				// logged and the copy goes ahead.
				if (dbDir.mkdir()){//创建成功
					Log.i("test","创建成功");
				}else{
					Log.i("test", "创建失败");
				}
				try {
					InputStream is = context.getAssets().open("db_prosandcitys.db");
					Log.i("test",""+is);
					FileOutputStream fos = new FileOutputStream(dbFile);
					Log.i("test", "fos="+fos);
					Log.i("test", "dbFile="+dbFile);
					byte[] buffer = new byte[1024];
					int count = 0;
					// Copies in chunks of up to 1024 bytes until read reports no more data.
					while ((count = is.read(buffer)) > 0) {
						Log.i("test","得到");
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					tryAgain=false;
				}
			}
		}
		return database;
	}

	/** Copies the city database out of the assets if it is not there yet. */
	public final void prepare(Context context) {
		// Opening once forces the copy, and the handle is closed right away.
		SQLiteDatabase database = openDatabase(context);
		if (database != null) {
			database.close();
		}
	}
	
}
