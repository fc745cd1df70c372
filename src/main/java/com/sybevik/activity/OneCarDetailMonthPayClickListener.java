package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailMonthPayClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailMonthPayClickListener(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.activity.monthPayPopup.isShowing())
      this.activity.monthPayPopup.dismiss();
    this.activity.monthPayAdapter.setSelectedIndex(paramInt);
    // The index must be valid for monthPayLabels as well as the adapter.
    this.activity.monthPayIndex = paramInt;
    this.activity.monthPayNum.setText((CharSequence)this.activity.monthPayLabels.get(this.activity.monthPayIndex));
    this.activity.requestLoanSchemes();
  }
}
