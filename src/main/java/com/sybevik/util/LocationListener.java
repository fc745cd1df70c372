/*
 * Declares a single no-argument callback, onLocated, for implementers.
 */
package com.sybevik.util;

public interface LocationListener {
	public void onLocated();
}
