/*
 * Key handler on the loan popup's content view: any key event, down or up and not just back,
 * dismisses a showing popup and counts as consumed; otherwise it is left unhandled.
 */
package com.sybevik.ui;

import android.view.KeyEvent;
import android.view.View;

final class LoanPopupKeyListener implements View.OnKeyListener {
    final ParamPopupWindow popup;

    LoanPopupKeyListener(ParamPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (popup.isShowing()) {
            popup.dismiss();
            handled = true;
        }
        return handled;
    }
}
