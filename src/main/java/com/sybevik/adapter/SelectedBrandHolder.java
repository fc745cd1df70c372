/*
 * Keeps a model row's image, model name and count views; the byte argument of the package-private
 * constructor is ignored.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SelectedBrandHolder {
    ImageView imageView;
    TextView modelNameView;
    TextView countView;
    final SelectedBrandAdapter owner;

    private SelectedBrandHolder(SelectedBrandAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    SelectedBrandHolder(SelectedBrandAdapter adapter, byte ignored) {
        this(adapter);
    }
}
