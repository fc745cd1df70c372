/*
 * Holds the views of one financial plan row, so the adapter can find them once, keep them as the
 * row's tag and reuse them when the row is recycled. The fields cover a used-car title group, a
 * new-car title group, and the bank, status, amount, edit and submit views shared by both kinds of
 * row. The constructor takes the adapter but keeps nothing from it.
 */
package com.sybevik.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View holder for a financial plan row, kept as the row's tag.
 */
final class FinancialPlanViewHolder {
    LinearLayout detailLayout;
    FrameLayout aboveLayout;
    LinearLayout usedCarTitleLayout;
    LinearLayout newCarTitleLayout;
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    TextView usedCarNameText;
    TextView usedCarMileageText;
    TextView usedCarPriceText;
    TextView newCarNameText;
    TextView newCarModelText;
    TextView newCarPriceText;
    TextView bankNameText;
    TextView statusText;
    TextView loanAmountText;
    TextView downPaymentText;
    TextView monthlyPaymentText;
    ImageView checkImage;
    ImageView editImage;
    TextView submitStatusText;

    FinancialPlanViewHolder(FinancialPlanAdapter adapter) {
    }
}
