/*
 * Keeps a proposer row's check image, name and ID card views; the byte argument is ignored.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ProposerHolder {
    ImageView checkView;
    TextView nameView;
    TextView idCardView;
    final ProposerAdapter owner;

    private ProposerHolder(ProposerAdapter adapter) {
        owner = adapter;
    }

    // 供其他类创建实例的构造方法
    ProposerHolder(ProposerAdapter adapter, byte ignored) {
        this(adapter);
    }
}
