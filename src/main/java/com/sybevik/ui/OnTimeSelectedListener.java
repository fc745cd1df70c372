/*
 * Receives the time picker's accepted date as an unpadded year-month-day string.
 */
package com.sybevik.ui;

public interface OnTimeSelectedListener {
	public void onDateSelected(String input);
}
