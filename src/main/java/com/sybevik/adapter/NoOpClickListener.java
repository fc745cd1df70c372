/*
 * Click listener whose onClick does nothing; FinancialPlanAdapter attaches it to the used-car
 * price text.
 */
package com.sybevik.adapter;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final FinancialPlanAdapter adapter;

	NoOpClickListener(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
	}
}
