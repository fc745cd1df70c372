/*
 * Starts the update download for the chosen dialog option, adding the https scheme to the url sent
 * by the server.
 */
package com.sybevik.activity;

import com.sybevik.dialog.LoanListener;
import com.sybevik.entity.AppVersionCodeData;

final class UpdateChoiceListener implements LoanListener {
	private final AppVersionCodeData data;
	UpdateChoiceListener(VersionCheckHandler parent, AppVersionCodeData data) {
		this.parent = parent;
		this.data = data;
	}

	final VersionCheckHandler parent;

	@Override
	public void onChoose(int position) {
		// Choice 2 shows the progress dialog before starting; choice 1 downloads without showing
		// it; any other choice does nothing.
		if (position == 2) {
			parent.activity.progressDialog.show();
			parent.activity.startDownload("https://" + data.data.url);
		} else if (position == 1) {
			parent.activity.startDownload("https://" + data.data.url);
		}
	}
}
