package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for CarLoanAdapter rows with an image and four text fields.
 */
final class SelectionItemHolder {
    ImageView imageView;
    TextView firstText;
    TextView secondText;
    TextView thirdText;
    TextView fourthText;
    final CarLoanAdapter owner;

    private SelectionItemHolder(CarLoanAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    SelectionItemHolder(CarLoanAdapter adapter, byte ignored) {
        this(adapter);
    }
}
