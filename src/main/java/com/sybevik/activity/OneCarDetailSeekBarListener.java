package com.sybevik.activity;

import android.widget.SeekBar;

final class OneCarDetailSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final OneCarDetailActivity activity;

  OneCarDetailSeekBarListener(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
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
    // The bar is synced first, because the percent below is read back from downPaymentSeekBar
    // rather than from this bar.
    this.activity.syncDownPaymentSeekBar(paramSeekBar.getProgress());
    this.activity.selectDownPaymentPercent(this.activity.downPaymentSeekBar.getProgress());
    this.activity.requestLoanSchemesByPeriod();
  }
}
