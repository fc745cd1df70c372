/*
 * Redraws the adapter on the handler's thread by passing the adapter's own plan list back to
 * setPlans.
 */
package com.sybevik.adapter;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final FinancialPlanAdapter adapter;

	RefreshHandler(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message message) {
		adapter.setPlans(adapter.plans);
	}
}
