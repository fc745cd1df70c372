/*
 * On a tap in the car-style list, closes the popup if open and takes the car id from the model at
 * that position. It empties the down-payment labels and highlights the style before selectCarStyle
 * applies it.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class OneCarDetailStyleClickListener
  implements AdapterView.OnItemClickListener
{
  final OneCarDetailActivity activity;

  OneCarDetailStyleClickListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.activity.carTypePopup.isShowing())
      this.activity.carTypePopup.dismiss();
    this.activity.carId = this.activity.carModels.get(position).getId();
    this.activity.downPaymentLabels.clear();
    this.activity.carTypeAdapter.setSelectedIndex(position);
    OneCarDetailActivity.selectCarStyle(activity, position);
  }
}
