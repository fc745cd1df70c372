/*
 * Keeps a brand cell's image and name views so a recycled cell can skip findViewById; the byte
 * argument is ignored.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BrandHolder {
    ImageView imageView;
    TextView nameView;
    final BrandGridAdapter owner;

    private BrandHolder(BrandGridAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    BrandHolder(BrandGridAdapter adapter, byte ignored) {
        this(adapter);
    }
}
