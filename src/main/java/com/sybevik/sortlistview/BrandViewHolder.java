/*
 * Caches the title and catalog TextViews of one brand row so recycled rows skip the view lookups.
 */
package com.sybevik.sortlistview;

import android.widget.TextView;

final class BrandViewHolder {
    TextView title;
    TextView catalog;
    final CarBrandAdapter adapter;

    BrandViewHolder(final CarBrandAdapter adapter){
        this.adapter = adapter;
    }
}
