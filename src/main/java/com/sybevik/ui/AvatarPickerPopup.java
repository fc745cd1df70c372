/*
 * Builds a full-width bottom popup with camera and photos buttons, both reporting to the caller's
 * click listener, plus a cancel button. Cancel goes through CameraCancelListener, and a touch
 * released above the inner pop_layout goes through CameraPopupTouchListener. Both call the
 * overridden dismiss, which also resets the host activity window's alpha to 1.
 */
package com.sybevik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sybevik.leapfrogcar.R;

public final class AvatarPickerPopup extends PopupWindow {
	Button cameraButton;
	Button photosButton;
	Button cancelButton;
	View contentView;
	Activity activity;

	public AvatarPickerPopup(Activity activity, View.OnClickListener listener) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindow_cameraselectpic, null);
		cameraButton = (Button) contentView.findViewById(R.id.btn_popcameraselectpic_camera);
		photosButton = (Button) contentView.findViewById(R.id.btn_popcameraselectpic_photos);
		cancelButton = (Button) contentView.findViewById(R.id.btn_popcameraselectpic_cancel);
		cancelButton.setOnClickListener(new CameraCancelListener(AvatarPickerPopup.this));
		// Camera and photos share one listener, so it has to tell them apart by the clicked view.
		cameraButton.setOnClickListener(listener);
		photosButton.setOnClickListener(listener);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Alpha 0xb0 of 0xff gives a semi-transparent black behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new CameraPopupTouchListener(AvatarPickerPopup.this));
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// After the popup closes, the host window's alpha is set back to fully opaque, whatever it
		// was while the popup showed.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
