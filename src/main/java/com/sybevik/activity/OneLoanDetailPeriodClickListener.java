package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneLoanDetailPeriodClickListener
  implements AdapterView.OnItemClickListener
{
  final OneLoanDetailActivity activity;

  OneLoanDetailPeriodClickListener(OneLoanDetailActivity paramOneLoanDetailActivity)
  {
    this.activity = paramOneLoanDetailActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.activity.periodPopup.isShowing())
      this.activity.periodPopup.dismiss();
    this.activity.periodAdapter.setSelectedIndex(paramInt);
    this.activity.selectedPeriodIndex = paramInt;
    // periodMonths must be indexed in the same order as periodItems and the adapter.
    this.activity.selectedPeriod = this.activity.periodMonths[this.activity.selectedPeriodIndex];
    this.activity.periodBtn.setText(this.activity.periodItems.get(this.activity.selectedPeriodIndex));
    this.activity.requestLoanDetail();
  }
}
