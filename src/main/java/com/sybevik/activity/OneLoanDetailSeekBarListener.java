package com.sybevik.activity;

import android.widget.SeekBar;

final class OneLoanDetailSeekBarListener
	implements SeekBar.OnSeekBarChangeListener
{
	final OneLoanDetailActivity activity;

	OneLoanDetailSeekBarListener(OneLoanDetailActivity paramOneLoanDetailActivity)
	{
		this.activity = paramOneLoanDetailActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
	{
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar)
	{
		// The bar is synced first because the highlights below read percentSeekBar's progress, not
		// this bar's.
		this.activity.syncSeekBar(paramSeekBar.getProgress());
		this.activity.highlightPercent(this.activity.percentSeekBar.getProgress());
		this.activity.highlightPeriod(this.activity.percentSeekBar.getProgress());
	}
}
