/*
 * Reacts only when the user lets go of the down-payment seek bar. It stores the progress, updates
 * the down-payment selection from downPaymentSeekBar, and only then calls requestLoanList.
 */
package com.sybevik.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class UsedCarDetailSeekBarListener implements OnSeekBarChangeListener {

	final ActivityUsedCarDetail detailActivity;
	
	UsedCarDetailSeekBarListener(ActivityUsedCarDetail detailActivity) {
		this.detailActivity = detailActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){
		detailActivity.setSeekBarProgress(seekBar.getProgress());
		detailActivity.updateDownPaymentSelection(detailActivity.downPaymentSeekBar.getProgress());
		detailActivity.requestLoanList();
	}
	
}
