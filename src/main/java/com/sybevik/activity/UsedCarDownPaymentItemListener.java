/*
 * Applies a down-payment choice: closes the popup, empties the loan adapter's rows and checks,
 * shows the chosen label, then requests loans with the new percentage.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class UsedCarDownPaymentItemListener implements OnItemClickListener {

	final ActivityUsedCarDetail detailActivity;
	
	UsedCarDownPaymentItemListener(ActivityUsedCarDetail detailActivity) {
		this.detailActivity = detailActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(detailActivity.downPaymentPopup.isShowing()) {
			detailActivity.downPaymentPopup.dismiss();
		}
		
		detailActivity.loanAdapter.loans.clear();
		detailActivity.loanAdapter.checkedPositions.clear();
		detailActivity.downPaymentNumText.setText((detailActivity.downPaymentOptions.get(pos)));
		// The position itself becomes the down-payment share in tenths, e.g. pos 2 with price
		// 150000 requests a loan of 150000 - 150000*2/10 = 120000. It is set before the request,
		// which reads it.
		detailActivity.downPaymentPercent = String.valueOf(pos);
		detailActivity.downPaymentAdapter.setSelectedIndex(pos);
		detailActivity.requestLoanListWithFilters(detailActivity.downPaymentPercent, detailActivity.periodMonths,
																		String.valueOf(detailActivity.carPrice - detailActivity.carPrice*Integer.valueOf(detailActivity.downPaymentPercent)/10),
																		detailActivity.minMr, detailActivity.maxMr, "asc");
	}

}
