/*
 * Applies a monthly-payment range choice: closes the popup, empties the loan rows and checks,
 * shows the label, sets the minMr and maxMr bounds for the position, then requests loans with all
 * current filters.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class UsedCarMonthPayItemListener implements OnItemClickListener {

	final ActivityUsedCarDetail detailActivity;
	
	UsedCarMonthPayItemListener(ActivityUsedCarDetail detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(detailActivity.monthPayPopup.isShowing()) {
			detailActivity.monthPayPopup.dismiss();
		}
		detailActivity.loanAdapter.loans.clear();
		detailActivity.loanAdapter.checkedPositions.clear();
		detailActivity.monthPayAdapter.setSelectedIndex(pos);
		detailActivity.monthPayNumText.setText((detailActivity.monthPayOptions.get(pos)));
		// An empty string means no bound on that side, e.g. pos 2 asks for 1000 to 3000 and pos 4
		// for 5000 and up; a position above 4 keeps the previous bounds while the label still
		// changes.
		switch (pos) {
		case 0:
			detailActivity.minMr = "";
			detailActivity.maxMr = "";
			break;
		case 1:
			detailActivity.minMr = "";
			detailActivity.maxMr = "1000";
			break;
		case 2:
			detailActivity.minMr = "1000";
			detailActivity.maxMr = "3000";
			break;
		case 3:
			detailActivity.minMr = "3000";
			detailActivity.maxMr = "5000";
			break;
		case 4:
			detailActivity.minMr = "5000";
			detailActivity.maxMr = "";
			break;
		default:
			break;
		}
		// The new bounds go out with the unchanged down-payment and period values; the loan amount
		// is recomputed from carPrice and downPaymentPercent.
		detailActivity.requestLoanListWithFilters(detailActivity.downPaymentPercent, detailActivity.periodMonths,
																		String.valueOf(detailActivity.carPrice - detailActivity.carPrice*Integer.valueOf(detailActivity.downPaymentPercent)/10),
																		detailActivity.minMr, detailActivity.maxMr, "asc");
	}

}
