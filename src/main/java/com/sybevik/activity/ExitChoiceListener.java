/*
 * Closes the main activity when the exit dialog reports choice 2; any other choice leaves it open.
 */
package com.sybevik.activity;

import com.sybevik.dialog.LoanListener;

final class ExitChoiceListener implements LoanListener {
	ExitChoiceListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public void onChoose(int position) {
		if (position == 2) {
			activity.finish();
		}
	}
}
