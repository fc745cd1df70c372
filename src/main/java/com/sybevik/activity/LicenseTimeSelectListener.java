/*
 * Closes the license-time popup and copies the picked entry of optionNames onto the license-time
 * button. The position must be a valid index into optionNames, which CarTimeSelectListener also
 * reads.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class LicenseTimeSelectListener implements AdapterView.OnItemClickListener {
	LicenseTimeSelectListener(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.licenseTimePopup.isShowing()) {
			activity.licenseTimePopup.dismiss();
		}
		activity.licenseTimeButton.setText(activity.optionNames
				.get(position));
	}

}
