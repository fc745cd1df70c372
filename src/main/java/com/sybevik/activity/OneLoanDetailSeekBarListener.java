/*
 * Acts only on release of the seek bar: syncSeekBar receives the raw progress first, then
 * highlightPercent and highlightPeriod both read percentSeekBar's progress as it stands after that
 * call.
 */
package com.sybevik.activity;

import android.widget.SeekBar;

final class OneLoanDetailSeekBarListener
	implements SeekBar.OnSeekBarChangeListener
{
	final OneLoanDetailActivity activity;

	OneLoanDetailSeekBarListener(OneLoanDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		this.activity.syncSeekBar(seekBar.getProgress());
		this.activity.highlightPercent(this.activity.percentSeekBar.getProgress());
		this.activity.highlightPeriod(this.activity.percentSeekBar.getProgress());
	}
}
