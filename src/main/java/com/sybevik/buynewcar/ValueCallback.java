/*
 * Callback that receives one int value, such as a scroll offset.
 */
package com.sybevik.buynewcar;

public interface ValueCallback {
	void onProgress(int i);
}
