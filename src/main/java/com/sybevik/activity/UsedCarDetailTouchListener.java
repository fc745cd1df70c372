/*
 * Treats a touch above the top of the parameter popup (negative y) as closing it: the loan list is
 * requested with the current filters and the popup is dismissed.
 */
package com.sybevik.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class UsedCarDetailTouchListener implements OnTouchListener {
	
	final ActivityUsedCarDetail detailActivity;
	
	UsedCarDetailTouchListener(ActivityUsedCarDetail detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches inside return false so the popup's own views still get them; touches above it
		// are consumed.
		if(event.getY() < 0) {
			// Loan amount = price - price*percent/10, e.g. price 100000 and percent "3" gives
			// 70000. The chosen monthly payment bounds go along.
			detailActivity.requestLoanListWithFilters(detailActivity.downPaymentPercent, detailActivity.periodMonths,
																			String.valueOf(detailActivity.carPrice - detailActivity.carPrice*Integer.valueOf(detailActivity.downPaymentPercent)/10), 
																			detailActivity.minMr, detailActivity.maxMr, "asc");
			detailActivity.paramPopup.dismiss();
			return true;
		}else {
			return false;
		}
	}

}
