/*
 * Two-button confirmation dialog, built entirely in its constructor. It labels the buttons from
 * the options list, and on a click it reports the pressed button to a CallNumListener and then
 * dismisses itself.
 */
package com.sybevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class ConfirmCallNumDialog extends Dialog implements View.OnClickListener {
    ArrayList<String> options;
    CallNumListener listener;
    TextView messageView, leftButton, rightButton;

    public ConfirmCallNumDialog(Context context, CallNumListener listener, ArrayList<String> options) {
        super(context, R.style.InputGuidePriceDialog);
        setContentView(R.layout.dialog_confirmcallnum);

        this.options = options;
        this.listener = listener;

        messageView = (TextView) findViewById(R.id.textview2);
        leftButton = (TextView) findViewById(R.id.textview_call_left);
        rightButton = (TextView) findViewById(R.id.textview_call_right);

        // options must hold at least three entries; indexes 1 and 2 label the left and right
        // buttons.
        leftButton.setText(options.get(1));
        rightButton.setText(options.get(2));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The listener is called before dismiss; clicks on any view other than the two buttons are
        // ignored.
        if (v.getId() == R.id.textview_call_left) {
            listener.onChoose(1);
            this.dismiss();
        } else if (v.getId() == R.id.textview_call_right) {
            listener.onChoose(2);
            this.dismiss();
        }
    }
}
