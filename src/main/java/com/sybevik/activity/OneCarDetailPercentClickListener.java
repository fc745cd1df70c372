/*
 * Handles a tap on a down-payment option. The list position is stored directly as
 * downPaymentPercent, which works because the labels are built in order from 0 to 9 tenths, so
 * position 3 means 3成. The label is then shown and schemes are requested again.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailPercentClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailPercentClickListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.downPaymentPopup.isShowing())
      this.activity.downPaymentPopup.dismiss();
    this.activity.downPaymentAdapter.setSelectedIndex(position);
    this.activity.downPaymentPercent = position;
    this.activity.downPaymentText.setText(this.activity.downPaymentLabels.get(this.activity.downPaymentPercent));
    this.activity.requestLoanSchemes();
  }
}
