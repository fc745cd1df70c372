package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailPercentClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailPercentClickListener(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.activity.downPaymentPopup.isShowing())
      this.activity.downPaymentPopup.dismiss();
    this.activity.downPaymentAdapter.setSelectedIndex(paramInt);
    // The clicked position is stored directly as the down payment percent, so list position n
    // means n tenths.
    this.activity.downPaymentPercent = paramInt;
    // The labels list must hold at least as many entries as the adapter, or this get throws.
    this.activity.downPaymentText.setText((CharSequence)this.activity.downPaymentLabels.get(this.activity.downPaymentPercent));
    this.activity.requestLoanSchemes();
  }
}
