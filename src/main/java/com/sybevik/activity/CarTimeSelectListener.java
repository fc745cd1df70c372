/*
 * Closes the car-time popup and shows the picked entry on its button. The labels come from
 * optionNames, the same list LicenseTimeSelectListener reads.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class CarTimeSelectListener implements AdapterView.OnItemClickListener {
	CarTimeSelectListener(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.carTimePopup.isShowing()) {
			activity.carTimePopup.dismiss();
		}
		activity.carTimeButton.setText(activity.optionNames.get(position));
	}
}
