/*
 * Sends the cancel request for an application once the dialog is confirmed. It builds an
 * HttpRequest with id 1045, the user id, the current plan's application id and one applySoluIds
 * value for the current plan plus one for each selected plan, starts it and shows the loading
 * dialog. ApplyDetailHandler answers message 1045 with a success toast, result 15 and finish, and
 * it dismisses that dialog after every message.
 */
package com.sybevik.activity;

import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.LoanListener;
import com.sybevik.util.HttpRequest;
import com.sybevik.net.ApkDownloader;

final class ApplyDetailCancelListener implements LoanListener {
    final ActivityApplyDetail applyDetailActivity;

    ApplyDetailCancelListener(ActivityApplyDetail activity) {
        applyDetailActivity = activity;
    }

    @Override
    public final void onChoose(int response) {
        // 2: the confirming button of the dialog
        if (response == 2) {
            String url = "https://203.0.113.10/app/apply/cancel/apply.shtml";
            HttpRequest request = new HttpRequest(url,
                    true, 1045, (byte) 0);
            request.addParam("userId",
                    String.valueOf(SybeVikApplication.userId));
            request.addParam("applyForId",
                    String.valueOf(applyDetailActivity.currentPlan.iapplyForId));
            request.addParam(
                    "applySoluIds",
                    String.valueOf(applyDetailActivity.currentPlan.isolutionNewNumber));
            if (applyDetailActivity.planList.size() > 0) {
                // selectedPositions holds indexes into planList, and each selected plan adds
                // another value under the same applySoluIds key. For example, with positions [0,
                // 2] the request carries three applySoluIds values: the current plan's, then those
                // of planList items 0 and 2.
                for (int i = 0; i < applyDetailActivity.planAdapter.selectedPositions
                        .size(); i++) {
                    request.addParam(
                            "applySoluIds",
                            String.valueOf(applyDetailActivity.planList
                                    .get(applyDetailActivity.planAdapter.selectedPositions
                                            .get(i)).isolutionNewNumber));
                }
            }
            ApkDownloader.startRequest(request,
                    applyDetailActivity.getApplicationContext(),
                    applyDetailActivity.activity);
            applyDetailActivity.loadingDialog.show();
        }
    }
}
