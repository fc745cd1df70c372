/*
 * Wheel change callback that makes the time picker rebuild its day wheel after any attached wheel
 * changes.
 */
package com.sybevik.ui;

final class DateWheelListener implements com.sybevik.ui.wheel.WheelChangeListener {
	final TimePickerPopup popup;

	DateWheelListener(TimePickerPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onChanged() {
		popup.updateDays(popup.yearWheel, popup.monthWheel, popup.dayWheel);
	}
}
