/*
 * Starts a car search with the edit box's current text when the keyboard's search action fires;
 * other actions are ignored.
 */
package com.sybevik.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class FuzzySearchEditorActionListener implements OnEditorActionListener {

	final FuzzySearchCarActivity searchActivity;
	
	FuzzySearchEditorActionListener(FuzzySearchCarActivity searchActivity) {
		this.searchActivity = searchActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			searchActivity.searchCar(searchActivity.searchEdit.getText().toString());
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the default editor handling still runs.
		return false;
	}

}
