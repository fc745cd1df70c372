/*
 * Applies a price filter chosen from the price popup. It marks the row as selected, closes the
 * popup, stores the position, reruns the search and updates the price label.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class PriceItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final SearchCarActivity searchCarActivity;

    PriceItemClickListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        searchCarActivity.priceAdapter.setSelectedIndex(position);
        if (searchCarActivity.pricePopwnd.isShowing()) {
            searchCarActivity.pricePopwnd.dismiss();
        }
        // priceType is the raw list position, so priceTypeList must stay in the same order as the
        // popup entries.
        searchCarActivity.priceTypeIndex = position;
        searchCarActivity.querySearchCarList();
        searchCarActivity.priceText
                .setText(searchCarActivity.priceTypeList
                        .get(searchCarActivity.priceTypeIndex));
        // Index 0 is the entry without a filter, so the label shows 价格 rather than the list text.
        // priceTypeList still needs an element at index 0, because get runs first.
        if (searchCarActivity.priceTypeIndex == 0) {
            searchCarActivity.priceText.setText("价格");
        }
        searchCarActivity.showSelectConditionlayout.setVisibility(View.VISIBLE);
    }
}
