/*
 * On a tap in the period list, closes the popup if open and maps the position to months through
 * periodMonths. The handler divides those months by 12 to pass years to the payment calculation.
 * The matching label is then shown and the loan detail requested again.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneLoanDetailPeriodClickListener
  implements AdapterView.OnItemClickListener
{
  final OneLoanDetailActivity activity;

  OneLoanDetailPeriodClickListener(OneLoanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.periodPopup.isShowing())
      this.activity.periodPopup.dismiss();
    this.activity.periodAdapter.setSelectedIndex(position);
    this.activity.selectedPeriodIndex = position;
    this.activity.selectedPeriod = this.activity.periodMonths[this.activity.selectedPeriodIndex];
    this.activity.periodBtn.setText(this.activity.periodItems.get(this.activity.selectedPeriodIndex));
    this.activity.requestLoanDetail();
  }
}
