/*
 * Downloads over HTTP in two ways. startRequest hands an HttpRequest to a NetworkTask, which runs
 * it in the background. downloadApk does a blocking GET on the calling thread, streams the body
 * into a file under the given directory, and advances a ProgressDialog by bytes read. It then asks
 * the system to open that file as an Android package.
 */
package com.sybevik.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sybevik.util.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 下载APK工具类
 * 
 */
public final class ApkDownloader {

	/**
	 * 
	 * 处理会在子线程
	 * 
	 * @return 已经已运行的任务
	 */
	public static NetworkTask startRequest(HttpRequest request,Context context,ResponseHandler callback) {
		// doInBackground casts its parameters to HttpRequest[] and uses only the first element, so
		// the request is wrapped in a one-element array of exactly that type.
		NetworkTask task = new NetworkTask(callback,context);
		task.execute(new HttpRequest[]{request});
		return task;
	}
	
	/**
	 * 下载APK文件，下载完成后打开安装
	 */
	public static File downloadApk(String url,String directory,String fileName,Context context,ProgressDialog dialog) {
		File downloadResult = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
        // 设置超时
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpGet request = new HttpGet(HttpRequest.toServer(url));
		try {
			HttpResponse response=httpClient.execute(request);
			// 返回状态码为200时，读取文件
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//请求成功
				HttpEntity entity=response.getEntity();
				// A negative value means the reply carried no length; it is still used as the
				// dialog maximum.
				int length = (int) entity.getContentLength();
				dialog.setMax(length);
				int count = 0;
				String apkName = null;
				if (directory != null) {
					File fd = new File(directory);
					if(!fd.exists()) {
						fd.mkdirs();
					}
					// 目录创建成功，开启文件流
					if (fd.exists()) {
						if(fileName==null){
							// The name keeps its leading slash, e.g. .../files/app gives /app and
							// then /app.apk, so that fd + apkName below joins directory and name.
							apkName = url.substring(url.lastIndexOf("/"));
							if(!apkName.endsWith(".apk")){
								apkName += ".apk";
							}
						} else {
							apkName = "/"+fileName;
						}
						File apkFile = new File(fd + apkName);
						apkFile.createNewFile();
						InputStream inputStream=entity.getContent();
						FileOutputStream fileOutputStream=new FileOutputStream(apkFile);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = inputStream.read(buf)) != -1) { 
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							dialog.setProgress(count);
						}
						// 长度未知（-1）时读到流尾即下载完成
						if (length == count || length < 0){
							dialog.dismiss();
							File file = new File(directory+apkName);
							if(file.exists()){
								//安装apk
							    Intent intent = new Intent();
							    intent.setAction("android.intent.action.VIEW");
							    Uri uri = Uri.parse("file://" + file.toString());
							    // A file: URI with the package-archive MIME type lets the system
							    // package installer take the view intent.
							    intent.setDataAndType(uri, "application/vnd.android.package-archive");
							    context.startActivity(intent);
							}
						} 
						fileOutputStream.flush();
						fileOutputStream.close();
						inputStream.close();
						downloadResult = apkFile;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the status is not 200, the directory is null or could not be created, or a
		// protocol or I/O error was caught.
		return downloadResult;
	}
	
}
