/*
 * Loading dialog that plays a frame animation while it is shown. onCreate sets the layout and
 * starts the animation, and onStop stops it and clears the field. onStart restarts the animation
 * when the field is null, so it runs each time the dialog is shown and not while the dialog is
 * hidden. dismiss does nothing when the dialog is not showing, so callers may dismiss it more than
 * once.
 */
package com.sybevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.sybevik.leapfrogcar.R;

public final class LoadingDialog extends Dialog {
    ImageView loadingImage;
    AnimationDrawable animation;

    public LoadingDialog(Context context) {
        super(context, R.style.InputGuidePriceDialog);
    }

    @Override
    public final void dismiss() {
        if (isShowing())
            super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicloading);
        loadingImage = (ImageView) findViewById(R.id.loadingimage);
        loadingImage.setImageResource(R.drawable.loadingprogress);
        // The cast holds only if loadingprogress is an animation-list drawable.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // A dialog shown again after a dismiss gets no second onCreate; its animation restarts here.
        if (animation == null) {
            // onCreate runs before the first onStart and sets the field, so on the first show this
            // branch is skipped and the animation is not started twice.
            animation = (AnimationDrawable) loadingImage.getDrawable();
            animation.start();
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (animation != null) {
            animation.stop();
            // Clearing the field is what lets onStart tell a second show apart from the first.
            animation = null;
        }
    }
}
