package com.sybevik.activity;

import android.view.MotionEvent;
import android.view.View;

final class OneCarDetailTouchListener
  implements View.OnTouchListener
{
  final OneCarDetailActivity activity;

  OneCarDetailTouchListener(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    // A touch above the popup's top edge (negative y) counts as closing it, and loan schemes are
    // refreshed with the current settings.
    if (paramMotionEvent.getY() < 0.0F)
    {
      this.activity.requestLoanSchemes();
      this.activity.paramPopup.dismiss();
      // Returning true consumes only that outside touch; touches inside still reach the popup.
      bool = true;
    }
    return bool;
  }
}
