/*
 * Acts only when the user lets go of the down-payment seek bar. syncDownPaymentSeekBar gets the
 * raw progress first, then the percent is chosen from downPaymentSeekBar's progress as it stands
 * after that call, and schemes are requested by period.
 */
package com.sybevik.activity;

import android.widget.SeekBar;

final class OneCarDetailSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final OneCarDetailActivity activity;

  OneCarDetailSeekBarListener(OneCarDetailActivity activity)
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
    this.activity.syncDownPaymentSeekBar(seekBar.getProgress());
    this.activity.selectDownPaymentPercent(this.activity.downPaymentSeekBar.getProgress());
    this.activity.requestLoanSchemesByPeriod();
  }
}
