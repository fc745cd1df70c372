/*
 * A touch above the view's top edge, where getY is negative, closes paramPopup, requests the loan
 * detail again and consumes the event; other touches are passed on.
 */
package com.sybevik.activity;

import android.view.MotionEvent;
import android.view.View;

final class OneLoanDetailTouchListener
  implements View.OnTouchListener
{
  final OneLoanDetailActivity activity;

  OneLoanDetailTouchListener(OneLoanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    boolean consumed = false;
    if (event.getY() < 0.0F)
    {
      this.activity.paramPopup.dismiss();
      this.activity.requestLoanDetail();
      consumed = true;
    }
    return consumed;
  }
}
