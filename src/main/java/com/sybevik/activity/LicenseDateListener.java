/*
 * Writes the date string chosen in the time picker onto the license-time button exactly as
 * received, without parsing it.
 */
package com.sybevik.activity;

import com.sybevik.ui.OnTimeSelectedListener;

final class LicenseDateListener implements OnTimeSelectedListener {
	LicenseDateListener(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onDateSelected(String content) {
		activity.licenseTimeButton.setText(content);
	}

}
