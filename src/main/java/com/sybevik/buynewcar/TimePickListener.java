/*
 * Writes the time picked in the fragment's TimePickerPopup onto timeButton, whose text the loan
 * button later reads as the car age.
 */
package com.sybevik.buynewcar;

import com.sybevik.ui.OnTimeSelectedListener;

final class TimePickListener implements OnTimeSelectedListener {


	BuyUsedCarFragment fragment;


	TimePickListener(BuyUsedCarFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onDateSelected(String time) {
		fragment.timeButton.setText(time);
	}
 
}
