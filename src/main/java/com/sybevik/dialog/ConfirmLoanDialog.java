/*
 * Confirmation dialog, built entirely in its constructor. options index 0 becomes the title and
 * indexes 1 and 2 the left and right button labels; a click passes 1 or 2 to a LoanListener and
 * then dismisses the dialog.
 */
package com.sybevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class ConfirmLoanDialog extends Dialog implements View.OnClickListener {
    ArrayList<String> options;
    LoanListener listener;
    TextView titleView, leftButton, rightButton;

    public ConfirmLoanDialog(Context context, LoanListener listener, ArrayList<String> options) {
        super(context, R.style.InputGuidePriceDialog);
        setContentView(R.layout.dialog_confirmloan);

        this.options = options;
        this.listener = listener;

        titleView = (TextView) findViewById(R.id.textview);
        leftButton = (TextView) findViewById(R.id.textview_left);
        rightButton = (TextView) findViewById(R.id.textview_right);

        // A list with fewer than three entries throws IndexOutOfBoundsException here, before the
        // dialog is ever shown.
        titleView.setText(options.get(0));
        leftButton.setText(options.get(1));
        rightButton.setText(options.get(2));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only the two button ids are handled; the listener gets 1 for left or 2 for right before
        // the dialog closes.
        if (v.getId() == R.id.textview_left) {
            listener.onChoose(1);
            this.dismiss();
        } else if (v.getId() == R.id.textview_right) {
            listener.onChoose(2);
            this.dismiss();
        }
    }
}
