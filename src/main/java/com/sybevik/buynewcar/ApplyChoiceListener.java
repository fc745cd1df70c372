/*
 * Handles the choice made in the loan confirmation dialog that BuyNewCarHandler shows. Choice 2,
 * the right-hand button, opens the application detail screen through the handler's fragment; any
 * other choice does nothing.
 */
package com.sybevik.buynewcar;

import android.content.Intent;

import com.sybevik.activity.ActivityMyApplyDetail;
import com.sybevik.dialog.LoanListener;

final class ApplyChoiceListener implements LoanListener {
    final BuyNewCarHandler handler;

    ApplyChoiceListener(BuyNewCarHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChoose(int choose) {
        if (choose == 2) {
            Intent intent = new Intent(handler.fragment.getActivity(), ActivityMyApplyDetail.class);
            handler.fragment.getActivity().startActivity(intent);
            return;
        }
    }
}
