/*
 * On a tap in the down-payment list, closes the popup if open and uses the position to index both
 * loanPeriods and percentItems. The handler builds both lists in the same order, so the stored
 * tenths and the button label describe the same option. The loan detail is then requested again.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneLoanDetailPercentClickListener
  implements AdapterView.OnItemClickListener
{
  final OneLoanDetailActivity activity;

  OneLoanDetailPercentClickListener(OneLoanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.percentPopup.isShowing())
      this.activity.percentPopup.dismiss();
    this.activity.percentAdapter.setSelectedIndex(position);
    this.activity.selectedPercentIndex=(position);
    this.activity.selectedPercent=(this.activity.loanPeriods.get(this.activity.selectedPercentIndex).getPercent());
    this.activity.downPaymentBtn.setText(this.activity.percentItems.get(this.activity.selectedPercentIndex));
    this.activity.requestLoanDetail();
  }
}
