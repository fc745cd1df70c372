/*
 * Sends a price edit: the typed number times 10000 goes into selectedPrice, the loading dialog is
 * shown, and a request carrying the selected plan's ifavoriteId and that price starts, answered by
 * priceCallback.
 */
package com.sybevik.adapter;

import com.sybevik.dialog.PriceListener;
import com.sybevik.util.HttpRequest;
import com.sybevik.net.ApkDownloader;

final class PriceInputListener implements PriceListener {
	final FinancialPlanAdapter adapter;

	PriceInputListener(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPriceConfirmed(String newPrice) {
		// Non-numeric text makes Float.valueOf throw before any request is sent.
		adapter.selectedPrice = Float.valueOf(newPrice)*10000;
		adapter.loadingDialog.show();
		HttpRequest request = new HttpRequest("https://203.0.113.10/carloan/v1_2/favorite/update/price.shtml", true,
				2049, (byte) 0);
		request.addParam("id", String
				.valueOf(adapter.plans.get(adapter.selectedIndex).ifavoriteId));
		request.addParam("price", String.valueOf(adapter.selectedPrice));
		ApkDownloader.startRequest(request, adapter.context, adapter.priceCallback);
	}
}
