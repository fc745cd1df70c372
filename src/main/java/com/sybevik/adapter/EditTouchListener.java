/*
 * Opens the price-entry dialog when an edit icon is released while the adapter's edit icons are
 * enabled, storing the row position from the view's tag in selectedIndex for PriceInputListener
 * and PriceCallback to read.
 */
package com.sybevik.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.sybevik.dialog.InputPriceDialog;

final class EditTouchListener implements View.OnTouchListener {
	final FinancialPlanAdapter adapter;

	EditTouchListener(FinancialPlanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(adapter.showEditIcon){
				adapter.selectedIndex = (Integer)view.getTag();
				int[] coords = new int[2];
				view.getLocationOnScreen(coords);
				InputPriceDialog input = new InputPriceDialog(adapter.context, new PriceInputListener(adapter));
				input.setCanceledOnTouchOutside(true);
				input.show();
			}
			break;
		}
		return true;
	}
}
