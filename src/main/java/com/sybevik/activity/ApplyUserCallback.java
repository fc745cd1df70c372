package com.sybevik.activity;

import com.sybevik.dialog.LoanListener;

/**
 * Runs deleteApplyUser on the activity only when the dialog reports its confirm button.
 */
final class ApplyUserCallback implements LoanListener {
    final ActivityAddApplyUser applyUserActivity;

    ApplyUserCallback(ActivityAddApplyUser activity) {
        applyUserActivity = activity;
    }

    @Override
    public final void onChoose(int response) {
        // 2: the confirming button of the dialog
        if (response == 2) {
            applyUserActivity.deleteApplyUser();
        }
    }
}
