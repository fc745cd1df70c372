/*
 * Handles the server reply to a price update. It closes the loading dialog and reads the reply's
 * "code" field; on "0" it applies the price stored in selectedPrice to a run of plans starting at
 * selectedIndex. Each plan in the run gets a new down payment, loan amount and monthly payment,
 * and RefreshHandler is then messaged so the list redraws.
 */
package com.sybevik.adapter;

import android.os.Message;

import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.util.LoanCalculator;
import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class PriceCallback implements ResponseHandler {
	final FinancialPlanAdapter adapter;

	PriceCallback(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int handleResponse(String response,
			int requestCode) {
		// The dialog is dismissed before parsing, so it closes whatever the reply contains.
		adapter.loadingDialog.dismiss();
		String str = "";
		try {
			JSONObject json = new JSONObject(response);
			str = json.getString("code");
		} catch (JSONException e) {
			Message message = new Message();
			if (requestCode == 160) {
				message.obj = String.valueOf(160);
				message.what = 80;
			}
			e.printStackTrace();
		}
		// An unparseable reply leaves str empty, so no plan changes.
		if (str.equals("0")) {
			// Updates the iCurcarloansize rows that start at selectedIndex, each with its own
			// period, rate and down-payment percent.
			for (int i = adapter.selectedIndex; i < adapter.selectedIndex
					+ adapter.plans.get(adapter.selectedIndex).iCurcarloansize; ++i) {
				adapter.plans.get(i).myPrice = adapter.selectedPrice;
				FinancialPlanUI plan = adapter.plans.get(i);
				float price = adapter.selectedPrice;
				// istartPercent counts tenths of the price: 3 with a price of 200000 gives a down
				// payment of 60000 and a loan of 140000.
				float down = (float) (plan.istartPercent * price * 0.1);
				plan.iPayDown = down;
				int months = plan.iperiod;
				double fRate = adapter.plans.get(i).fRate;
				int loanAmount = (int) (adapter.selectedPrice - adapter.plans.get(i).istartPercent
						* adapter.selectedPrice
						/ 10.0F);
				// The period is passed in years, with any leftover months as a fraction.
				float monthlyPayment = (float) LoanCalculator.calculateMonthlyPayment(months / 12.0,
						loanAmount, fRate);
				adapter.plans.get(i).iloanAmount = loanAmount;
				adapter.plans.get(i).imr = monthlyPayment;
			}
			// The handler runs setPlans, which also clears checkedIds.
			adapter.refreshHandler.sendEmptyMessage(1);
			
		}
		return 0;
	}
}
