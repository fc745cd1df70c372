/*
 * A touch reported above the top edge of the view, where getY is negative, requests loan schemes,
 * closes paramPopup and consumes the event; any other touch is passed on.
 */
package com.sybevik.activity;

import android.view.MotionEvent;
import android.view.View;

final class OneCarDetailTouchListener
  implements View.OnTouchListener
{
  final OneCarDetailActivity activity;

  OneCarDetailTouchListener(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    boolean consumed = false;
    if (event.getY() < 0.0F)
    {
      this.activity.requestLoanSchemes();
      this.activity.paramPopup.dismiss();
      consumed = true;
    }
    return consumed;
  }
}
