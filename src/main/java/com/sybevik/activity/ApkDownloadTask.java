/*
 * Downloads the update package into a fixed folder under external storage, reporting progress
 * through the activity's progress dialog.
 */
package com.sybevik.activity;

import android.os.Environment;
import android.os.Looper;

import com.sybevik.net.ApkDownloader;

final class ApkDownloadTask implements Runnable {
	ApkDownloadTask(MainActivity activity, String url) {
		this.activity = activity;
		this.apkUrl = url;
	}

	private final String apkUrl;
	final MainActivity activity;

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a looper, so run must execute on a
		// thread that has none, such as a new one.
		Looper.prepare();
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append("/");
		sb.append("SybeVik/");
		String savePath = sb.toString();
		ApkDownloader.downloadApk(apkUrl, savePath, "SybeVik.apk",
				activity.appContext, activity.progressDialog);
	}
}
