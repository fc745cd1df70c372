/*
 * Timer task whose every run, on the timer's thread, posts an empty message to the given handler,
 * so the actual work happens on the handler's thread.
 */
package com.sybevik.pulltorefresh;

import android.os.Handler;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	final RefreshTimer owner;
	private Handler handler;
	
	public RefreshTask(RefreshTimer timer, Handler handler) {
		owner = timer;
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.obtainMessage().sendToTarget();		//获取Message，交给Handler处理，最终让刷新布局进行刷新
	}
	
}
