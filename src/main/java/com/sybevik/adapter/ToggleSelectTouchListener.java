/*
 * Toggles a CarLoanAdapter row's position in checkedPositions when the finger lifts: a position
 * already there is removed and a new one is added, then the list redraws. The position comes from
 * the view's Integer tag. Every touch event is consumed.
 */
package com.sybevik.adapter;

import android.view.MotionEvent;
import android.view.View;

final class ToggleSelectTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            boolean found = false;
            int index = -1;

            for (int i = 0; i < owner.checkedPositions.size(); i++) {
                if (((Integer) v.getTag()).intValue() == owner.checkedPositions
                        .get(i)) {
                    found = true;
                    index = i;
                    break;
                }
            }

            if (found) {
                // remove(int) removes by index, which is why the found index is passed here and
                // not the tag value.
                owner.checkedPositions.remove(index);
            } else {
                owner.checkedPositions.add((Integer) v.getTag());
            }
            // 重新加载dataSource
            owner.notifyDataSetChanged();
            break;
        }
        // Returning true for every action consumes the whole gesture, so the view's own click
        // handling does not run.
        return true;
    }

    final CarLoanAdapter owner;

    ToggleSelectTouchListener(CarLoanAdapter adapter) {
        owner = adapter;
    }
}
