/*
 * Keeps the price field of an InputPriceDialog in shape while the user types, rewriting its text
 * through the dialog's priceInput field.
 */
package com.sybevik.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher {
    final InputPriceDialog owner;

    PriceTextWatcher(InputPriceDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cuts the text after two decimal places: "12.345" has three digits after the dot, so it
        // becomes "12.34", and the cursor moves to the end.
        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
            s = s.toString().subSequence(0, 1 + (s.toString().indexOf(".") + 2));
            owner.priceInput.setText(s);
            owner.priceInput.setSelection(s.length());
        }

        // A field holding only a dot becomes "0.", with the cursor placed after the dot.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            owner.priceInput.setText(s);
            owner.priceInput.setSelection(2);
        }

        // A leading zero that is not followed by a dot keeps only the zero: "05" becomes "0",
        // while "0.5" is left as it is.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
            owner.priceInput.setText(s.subSequence(0, 1));
            owner.priceInput.setSelection(1);
        }
    }
}
