package com.sybevik.activity;

import android.view.MotionEvent;
import android.view.View;

final class OneLoanDetailTouchListener
  implements View.OnTouchListener
{
  final OneLoanDetailActivity activity;

  OneLoanDetailTouchListener(OneLoanDetailActivity paramOneLoanDetailActivity)
  {
    this.activity = paramOneLoanDetailActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    // Touching above the popup closes it and recalculates using the current selections; the touch
    // is consumed.
    if (paramMotionEvent.getY() < 0.0F)
    {
      this.activity.paramPopup.dismiss();
      this.activity.requestLoanDetail();
      bool = true;
    }
    return bool;
  }
}
