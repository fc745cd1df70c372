/*
 * Cancel-button handler that dismisses the given avatar popup, which also resets the window alpha.
 */
package com.sybevik.ui;

import android.view.View;

final class CameraCancelListener implements View.OnClickListener {
	final AvatarPickerPopup popup;

	CameraCancelListener(AvatarPickerPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
