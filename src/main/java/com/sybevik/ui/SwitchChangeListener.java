package com.sybevik.ui;

/**
 * Callback given a switch's new position value.
 */
public interface SwitchChangeListener {
	public void onValueChanged(int position);
}
