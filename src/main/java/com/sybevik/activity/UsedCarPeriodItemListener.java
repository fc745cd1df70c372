/*
 * Applies a repayment-period choice: closes the popup, empties the loan rows and checks, shows the
 * chosen label, sets periodMonths, then requests loans with all current filters.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class UsedCarPeriodItemListener implements OnItemClickListener {

	final ActivityUsedCarDetail detailActivity;
	
	UsedCarPeriodItemListener(ActivityUsedCarDetail detailActivity) {
		this.detailActivity = detailActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(detailActivity.payPeriodsPopup.isShowing()) {
			detailActivity.payPeriodsPopup.dismiss();
		}
		detailActivity.loanAdapter.loans.clear();
		detailActivity.loanAdapter.checkedPositions.clear();
		detailActivity.payPeriodsAdapter.setSelectedIndex(pos);
		detailActivity.payPeriodsNumText.setText((detailActivity.payPeriodOptions.get(pos)));
		// Positions 0 to 2 map to 12, 24 and 36 months, e.g. pos 1 sends "24"; any other position
		// keeps the previous period while the label still changes.
		switch (pos) {
		case 0:
			detailActivity.periodMonths = "12";
			break;
		case 1:
			detailActivity.periodMonths = "24";
			break;
		case 2:
			detailActivity.periodMonths = "36";
			break;
		default:
			break;
		}
		// Only the period changes here; the loan amount is still recomputed from carPrice and
		// downPaymentPercent, which must parse as an integer.
		detailActivity.requestLoanListWithFilters(detailActivity.downPaymentPercent, detailActivity.periodMonths,
																		String.valueOf(detailActivity.carPrice - detailActivity.carPrice*Integer.valueOf(detailActivity.downPaymentPercent)/10),
																		detailActivity.minMr, detailActivity.maxMr, "asc");
	}

}
