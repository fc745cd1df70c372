/*
 * Keeps the check image and the bank name, monthly rate, monthly payment and feature text views of
 * one CarLoanAdapter row; the byte constructor argument is ignored.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CarLoanHolder {
    ImageView checkImage;
    TextView bankNameText;
    TextView monthlyRateText;
    TextView monthlyPaymentText;
    TextView featureText;
    final CarLoanAdapter owner;

    private CarLoanHolder(CarLoanAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    CarLoanHolder(CarLoanAdapter adapter, byte ignored) {
        this(adapter);
    }
}
