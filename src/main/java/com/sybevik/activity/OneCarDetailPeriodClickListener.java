package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailPeriodClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailPeriodClickListener(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.activity.payPeriodsPopup.isShowing())
      this.activity.payPeriodsPopup.dismiss();
    this.activity.payPeriodsAdapter.setSelectedIndex(paramInt);
    // The period index is saved before the labels lookup, which reads it back.
    this.activity.payPeriodIndex = paramInt;
    this.activity.payPeriodsNum.setText((CharSequence)this.activity.payPeriodLabels.get(this.activity.payPeriodIndex));
    this.activity.requestLoanSchemes();
  }
}
