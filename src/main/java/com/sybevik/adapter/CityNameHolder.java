/*
 * Keeps the title and catalog header views of one city row, set as the row's tag.
 */
package com.sybevik.adapter;

import android.widget.TextView;

final class CityNameHolder {
    TextView titleView;
    TextView catalogView;
    final CityNameAdapter owner;

    CityNameHolder(CityNameAdapter adapter) {
        owner = adapter;
    }

}
