/*
 * Handles the two buttons of the photo-source popup on the picture selection screen. Each click
 * first closes the popup and restores the window alpha, then starts either the camera or the
 * gallery picker for a result. Request code 1 marks a camera shot written to cameraFile and code 2
 * a gallery pick, so the activity's result handling tells them apart by these numbers.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sybevik.leapfrogcar.R;

final class CameraSelectPicClickListener implements View.OnClickListener {
    final ActivityCameraSelectPic cameraSelectPicActivity;

    CameraSelectPicClickListener(ActivityCameraSelectPic activity) {
        cameraSelectPicActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        cameraSelectPicActivity.popupWindow.dismiss();
        android.view.WindowManager.LayoutParams lp = cameraSelectPicActivity
                .getWindow().getAttributes();
        // Alpha 1 makes the window fully opaque again. The reset runs for every click, including
        // ids the switch ignores.
        lp.alpha = 1f;
        cameraSelectPicActivity.getWindow().setAttributes(lp);
        switch (v.getId()) {
            case R.id.btn_popcameraselectpic_camera:
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraSelectPicActivity.cameraFile));
                cameraSelectPicActivity
                        .startActivityForResult(
                                intent,
                                1);
                break;
            case R.id.btn_popcameraselectpic_photos:
                Intent pickintent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                cameraSelectPicActivity.startActivityForResult(
                        pickintent,
                        2);
                break;
            default:
                break;
        }
    }
}
