/*
 * When a monthly-payment option is tapped, closes its popup if open, records the position as
 * monthPayIndex and highlights it. It then shows the matching label and asks the activity to load
 * loan schemes again with the new selection.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailMonthPayClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailMonthPayClickListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.monthPayPopup.isShowing())
      this.activity.monthPayPopup.dismiss();
    this.activity.monthPayAdapter.setSelectedIndex(position);
    this.activity.monthPayIndex = position;
    this.activity.monthPayNum.setText(this.activity.monthPayLabels.get(this.activity.monthPayIndex));
    this.activity.requestLoanSchemes();
  }
}
