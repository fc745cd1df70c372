/*
 * Applies a pick in the car-model popup: it shows the name and stores modelIndex. The free-text
 * model field appears only when the last entry is chosen, for example position 4 of 5 names.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class ModelSelectListener implements AdapterView.OnItemClickListener {
	ModelSelectListener(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.carModelPopup.isShowing()) {
			activity.carModelPopup.dismiss();
		}
		if (position == (activity.otherModelNames.size() - 1)) {
			activity.otherModelEdit.setVisibility(View.VISIBLE);
		} else {
			activity.otherModelEdit.setVisibility(View.GONE);
		}
		activity.carModelButton.setText(activity.otherModelNames.get(position));
		activity.modelIndex = position;
	}
}
