/*
 * Repeats a RefreshTask every 5 ms from a Timer whose thread exists only between schedule and
 * cancel.
 */
package com.sybevik.pulltorefresh;

import android.os.Handler;

import java.util.Timer;

/**
 * 这是一个定时器,使得执行任务在一个定时器中完成,只要把自己的任务加到timer中,就可以实现一些简单的定时任务
 */
final class RefreshTimer{
	final PullToRefreshLayout owner;
	private Timer timer;				//控制开始任务与时间间隔
	private RefreshTask task;		//控制调用任务
	private Handler handler;
	
	public RefreshTimer(PullToRefreshLayout layout,  Handler handler) {
		this.owner = layout;
		this.handler = handler;
	}
	
	public final void schedule() {
		// Dropping the old task keeps a single tick stream, so repeated schedule calls do not
		// speed up the ticks.
		if (task != null) {
			//计时器TimerTask取消
			task.cancel();
			task = null;
		}
		// 定时线程只在任务期间存在
		if (timer == null) {
			this.timer = new Timer();
		}
		task = new RefreshTask(this, handler);
		timer.schedule(task, 0, 5);		//延时0毫秒执行，每5毫秒执行一次
	}
	
	public final void cancel() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			// A cancelled Timer takes no new tasks, so it is dropped and the next schedule creates
			// a fresh one.
			timer.cancel();
			timer = null;
		}
	}
	
}
