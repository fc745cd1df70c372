package com.sybevik.ui;

/**
 * Callback given a switch's new state: 0 off, 1 on.
 */
public interface SwitchChangeListener {
	public void onSwitchChanged(int state);
}
