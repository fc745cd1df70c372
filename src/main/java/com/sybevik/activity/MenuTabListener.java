/*
 * Switches the main screen's bottom menu to a tab index reported through ValueCallback. Indexes 1
 * to 4 select the collection, new-car, used-car and user-center buttons; any other index does
 * nothing.
 */
package com.sybevik.activity;

import android.graphics.drawable.Drawable;

import com.sybevik.buynewcar.ValueCallback;
import com.sybevik.leapfrogcar.R;

final class MenuTabListener implements ValueCallback {
	final MainActivity activity;

	MenuTabListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int tabIndex) {
		switch (tabIndex) {
		case 1:

			// The collection tab is styled by hand after onClick rather than through
			// setMenuBackground, so its highlighted icon and the opaque ARGB colour 0xFF71C986 are
			// applied last.
			activity.onClick(activity.collectionButton);

			Drawable collectionIcon = activity.getResources().getDrawable(
					R.drawable.menu_collection_c);
			activity.collectionButton.setCompoundDrawablesWithIntrinsicBounds(
					null, collectionIcon, null, null);
			activity.collectionButton.setTextColor(0xFF71C986);

			break;
		case 2:
			activity.setMenuBackground(activity.newCarButton);
			activity.onClick(activity.newCarButton);
			break;
		case 3:
			activity.setMenuBackground(activity.usedCarButton);
			activity.onClick(activity.usedCarButton);
			break;
		case 4:
			activity.setMenuBackground(activity.userCenterButton);
			activity.onClick(activity.userCenterButton);
			break;
		}

	}

}
