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
		boolean key=true;
		while(key == true){
			String databaseFilename = context.getFilesDir().getAbsolutePath();
			 filePath = databaseFilename + dbSuffix;
			 dirPath = databaseFilename + dirSuffix;
			System.out.println("filePath:" +filePath);
			File jhPath = new File(filePath);
			if(jhPath.exists()){
				Log.i("test","存在数据库");
				database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);
				key=false;
			}else{
				File jhPath2 = new File(dirPath);
				Log.i("test","pathStr="+jhPath2);
				if (jhPath2.mkdir()){//创建成功
					Log.i("test","创建成功");
				}else{
					Log.i("test", "创建失败");
				}
				try {
					InputStream is = context.getAssets().open("db_prosandcitys.db");
					Log.i("test",""+is);
					FileOutputStream fos = new FileOutputStream(jhPath);
					Log.i("test", "fos="+fos);
					Log.i("test", "jhPath="+jhPath);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						Log.i("test","得到");
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					key=false;
				}
			}
		}
		return database;
	}

	/** Copies the city database out of the assets if it is not there yet. */
	public final void prepare(Context context) {
		SQLiteDatabase database = openDatabase(context);
		if (database != null) {
			database.close();
		}
	}
	
}
