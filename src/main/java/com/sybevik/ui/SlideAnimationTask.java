/*
 * Runnable that moves a SlideSwitch's slidePosition from a start to an end coordinate in 5-pixel
 * steps, sleeping 10 ms and posting a redraw at each step. It then snaps to the end and sets
 * switchState from which half of switchWidth the end lies in. It writes the switch's fields
 * directly and redraws through postInvalidate, which works off the UI thread; the sleeps block
 * whichever thread runs it.
 */
package com.sybevik.ui;

import android.util.Log;

final class SlideAnimationTask implements Runnable {
    final SlideSwitch slideSwitch;
    private int animate;
    private int startPosition;
    private int endPosition;

    public SlideAnimationTask(SlideSwitch slideSwitch, float start,
                              float end) {
        this.slideSwitch = slideSwitch;
        startPosition = (int) start;
        endPosition = (int) end;
        animate = 1;
    }

    @Override
    public final void run() {
        int step = endPosition > startPosition ? 5 : -5;
        if (animate != 0)
        {
            Log.d("SlideSwitch", "start Animation: [ " + startPosition + " , " + endPosition + " ]");
            int i = startPosition + step;
            // Stops within 5 of the end; from 0 to 23 it draws 5, 10 and 15, then stops at 20
            // because |20-23| is 3, and 23 is set below.
            while (Math.abs(i - endPosition) > 5) {
                slideSwitch.slidePosition = i;
                // State 2 marks the switch as mid-slide.
                slideSwitch.switchState = 2;
                slideSwitch.postInvalidate();
                i += step;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt only cuts one pause short; the slide carries on.
                    e.printStackTrace();
                }
            }
            slideSwitch.slidePosition = endPosition;
            // At or below half the width is 0 (off), above is 1 (on).
            slideSwitch.switchState = (slideSwitch.slidePosition <= (slideSwitch.switchWidth / 2)) ? 0 : 1;
            slideSwitch.postInvalidate();
        } else {
            slideSwitch.switchState = (slideSwitch.slidePosition > (slideSwitch.switchWidth / 2)) ? 1 : 0;
            slideSwitch.postInvalidate();
        }
    }
}
