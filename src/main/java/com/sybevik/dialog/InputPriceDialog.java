/*
 * Dialog that asks for a car price, checks it when the confirm button is pressed and hands the
 * text to a PriceListener. Views are found in onCreate, so onClick depends on the dialog having
 * been shown at least once. A PriceTextWatcher attached there trims the field as the user types.
 * The accepted range is at least 4 and below 200, for decimals and whole numbers alike. A valid
 * price is passed on as typed and the dialog closes, while an invalid one shows a centered toast
 * and leaves the dialog open.
 */
package com.sybevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;

public final class InputPriceDialog extends Dialog implements View.OnClickListener {
    EditText priceInput;
    Button cancelButton, ensureButton;
    LinearLayout dialogLayout;
    /**
     * Used for the toast and for the screen-width lookup in onCreate.
     */
    Context context;
    PriceListener listener;

    public InputPriceDialog(Context context, PriceListener listener) {
        super(context, R.style.InputGuidePriceDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialoginputguideprice_cancel:
                dismiss();
                break;
            case R.id.btn_dialoginputguideprice_ensure:
                // A fresh toast view is inflated on each confirm press and shown centered,
                // carrying whichever error text applies.
                View toastView = getLayoutInflater().inflate(R.layout.poptoastlayout, null);
                Toast toast = new Toast(this.context.getApplicationContext());
                toast.setView(toastView);
                TextView toastText = (TextView)toastView.findViewById(R.id.txt_poptoastlayout_content);
                toast.setGravity(Gravity.CENTER, 0, 0);
                String price = priceInput.getText().toString();
                // An empty field only shows a toast; the dialog stays open.
                if (price.isEmpty()) {
                    toastText.setText("\u8bf7\u8f93\u5165\u8f66\u4ef7");
                    toast.show();
                    break;
                }

                // indexOf greater than 0 means a dot after at least one digit. For example, "12.5"
                // is parsed as a float and passes, while "250" is parsed as an integer and fails.
                if (price.indexOf(".") > 0) {
                    Float priceFloat = Float.valueOf(price);
                    // The bounds are half-open: 4 is accepted, 200 is rejected and 199.99 passes.
                    if (priceFloat >= 200 || priceFloat < 4) {
                        toastText.setText("\u8bf7\u8f93\u51654\u4e07\u81f3200\u4e07\u4e4b\u95f4\u7684\u8f66\u4ef7");
                        toast.show();
                        break;
                    }
                } else {
                    Integer priceInt = Integer.valueOf(price);
                    if (priceInt >= 200 || priceInt < 4) {
                        toastText.setText("\u8bf7\u8f93\u51654\u4e07\u81f3200\u4e07\u4e4b\u95f4\u7684\u8f66\u4ef7");
                        toast.show();
                        break;
                    }
                }

                // The listener gets the string as typed, not the parsed number, so "12.50" arrives
                // unchanged.
                listener.onPriceConfirmed(price);
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inputguideprice);
        priceInput = (EditText) findViewById(R.id.edit_dialoginputguidepeice_input);
        cancelButton = (Button) findViewById(R.id.btn_dialoginputguideprice_cancel);
        ensureButton = (Button) findViewById(R.id.btn_dialoginputguideprice_ensure);
        dialogLayout = (LinearLayout) findViewById(R.id.layout_inputdialog);
        // The width is set to four fifths of the screen, dividing first: a 1080-pixel screen gives
        // 1080 / 5 * 4 = 864, and a 1079-pixel screen gives 215 * 4 = 860. The height from the
        // layout is kept.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this.context) / 5 * 4, dialogLayout.getLayoutParams().height));

        // The watcher writes to priceInput through this dialog, so it is attached only after
        // priceInput has been found.
        priceInput.addTextChangedListener(new PriceTextWatcher(this));
        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }
}
