package com.sybevik.ui;

/**
 * Shared by all three wheels, so any wheel change rebuilds the day wheel.
 */
final class DateWheelListener implements com.sybevik.ui.wheel.WheelChangeListener {
	final TimePickerPopup popup;

	DateWheelListener(TimePickerPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onChanged() {
		TimePickerPopup popup = this.popup;
		TimePickerPopup popup1 = this.popup;
		TimePickerPopup popup2 = this.popup;
		popup.updateDays(popup1.yearWheel, popup1.monthWheel, popup2.dayWheel);
	}
}
