/*
 * Touch handler on the avatar popup's root view that dismisses the popup when a finger lifts above
 * the top of its pop_layout child.
 */
package com.sybevik.ui;

import android.view.MotionEvent;
import android.view.View;

import com.sybevik.leapfrogcar.R;

final class CameraPopupTouchListener implements View.OnTouchListener {
    final AvatarPickerPopup popup;

    CameraPopupTouchListener(AvatarPickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View view = popup.contentView.findViewById(R.id.pop_layout);
        int top = view.getTop();
        // getY is relative to the touched root and getTop to pop_layout's parent, so the
        // comparison holds only while pop_layout sits directly in that root.
        int y = (int) event.getY();
        // Dismiss when the touch is released above the popup content
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                popup.dismiss();
            }
        }
        // Every event is consumed, including those that do not dismiss.
        return true;
    }
}
