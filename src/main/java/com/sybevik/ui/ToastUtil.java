/*
 * Shows a short message centred on screen, using the app's own toast layout in place of the
 * default toast view.
 */
package com.sybevik.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevik.leapfrogcar.R;

/**
 * Shows a short message in the app's own centred toast (layout poptoastlayout).
 */
public final class ToastUtil {

    public static void show(Context context, String text) {
        // makeText supplies the duration, and setView then replaces its default view with the
        // inflated layout holding the same text.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.poptoastlayout, null);
        TextView tv = (TextView) toastRoot.findViewById(R.id.txt_poptoastlayout_content);
        tv.setText(text);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as show.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
