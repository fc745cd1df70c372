/*
 * Handles a tap on a repayment-period option: closes the popup if open, keeps the position as
 * payPeriodIndex and highlights it, shows the label at that index from payPeriodLabels, then
 * requests loan schemes with the new period.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailPeriodClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailPeriodClickListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.payPeriodsPopup.isShowing())
      this.activity.payPeriodsPopup.dismiss();
    this.activity.payPeriodsAdapter.setSelectedIndex(position);
    this.activity.payPeriodIndex = position;
    this.activity.payPeriodsNum.setText(this.activity.payPeriodLabels.get(this.activity.payPeriodIndex));
    this.activity.requestLoanSchemes();
  }
}
