/*
 * Pairs a percent with a periods array. setPeriod stores the caller's array and getPeriod returns
 * that same array, not a copy.
 */
package com.sybevik.entity;

/**
 * 汽车金融详情
 *
 */
public class LoanPercentandPeriod {
    private int percent;
    private int[] periods;

    public int getPercent() {
        return percent;
    }

    public int[] getPeriod() {
        return periods;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPeriod(int[] period) {
        this.periods = period;
    }
}
