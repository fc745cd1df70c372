/*
 * Handles a pick from the condition list on ActivityMyApplyDetail by closing the condition popup
 * if it is open and showing the chosen name; position must index conditionNames in row order.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class MyApplyDetailItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ActivityMyApplyDetail activity;
	
	MyApplyDetailItemClickListener(ActivityMyApplyDetail activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.conditionPopup.isShowing())
		{
			activity.conditionPopup.dismiss();
		}
		activity.conditionDetailText.setText(activity.conditionNames.get(position));
	}

}
