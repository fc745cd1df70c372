/*
 * Keeps the name text and arrow image of one province or city row, set as the row's tag.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ProvinceCityHolder {


    ProvinceCityHolder(ProvinceCityAdapter adapter) {
        owner = adapter;
    }

    TextView nameText;
    ImageView arrowView;
    final ProvinceCityAdapter owner;
}
