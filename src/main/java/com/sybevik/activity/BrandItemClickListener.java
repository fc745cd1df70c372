/*
 * Handles a pick in the brand popup: it shows and records the brand, then asks the server for that
 * brand's models, and ModelListCallback handles the reply.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sybevik.net.ApkDownloader;
import com.sybevik.util.HttpRequest;

final class BrandItemClickListener implements AdapterView.OnItemClickListener {
	BrandItemClickListener(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.brandPopup.isShowing()) {
			activity.brandPopup.dismiss();
		}

		// The key sent in the query is read from brands at the same position as the label from
		// brandNames, so the two lists must stay in the same order.
		activity.brandButton.setText(activity.brandNames.get(position));
		activity.brandIndex = position;

		// send modell list request
		String url = "https://203.0.113.10/sybevik/car/get/modell/brand/id.shtml?id="
				+ activity.brands.get(position).getKey();
		HttpRequest request = new HttpRequest(url, false, 257, (byte) 0);
		ApkDownloader.startRequest(request, activity.getApplicationContext(),
				new ModelListCallback(this));
	}
}
