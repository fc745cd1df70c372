/*
 * Handles the avatar popup buttons on the user info screen. It dismisses avatarPopup and restores
 * the window alpha to 1. It then starts the camera, with output to photoFile, under request code
 * 1, or the gallery picker under request code 2.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sybevik.leapfrogcar.R;

final class UserInfoPhotoClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;

    UserInfoPhotoClickListener(UserInfoActivity activity) {
        userInfoActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        userInfoActivity.avatarPopup.dismiss();
        android.view.WindowManager.LayoutParams lp = userInfoActivity
                .getWindow().getAttributes();
        lp.alpha = 1f;
        userInfoActivity.getWindow().setAttributes(lp);
        switch (v.getId()) {
            case R.id.btn_popcameraselectpic_camera:
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full image to photoFile, so the
                // picture for request 1 is found in that file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(userInfoActivity.photoFile));
                userInfoActivity.startActivityForResult(intent, 1);
                break;
            case R.id.btn_popcameraselectpic_photos:
                Intent photoIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                userInfoActivity.startActivityForResult(photoIntent, 2);
                break;
            default:
                break;
        }
    }
}
