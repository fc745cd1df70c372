package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies a price filter from the price popup; position 0 means no price filter and restores the
 * "价格" label.
 */
final class PriceItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final SearchCarActivity searchCarActivity;

    PriceItemClickListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        searchCarActivity.priceAdapter.setSelectedItem(position);
        if (searchCarActivity.pricePopup.isShowing()) {
            searchCarActivity.pricePopup.dismiss();
        }
        // priceType is the raw list position, so priceNames must stay in the same order as the
        // popup entries.
        searchCarActivity.priceType = position;
        searchCarActivity.loadCars();
        searchCarActivity.priceText
                .setText(searchCarActivity.priceNames
                        .get(searchCarActivity.priceType));
        if (searchCarActivity.priceType == 0) {
            searchCarActivity.priceText.setText("价格");
        }
        searchCarActivity.showConditionLayout.setVisibility(View.VISIBLE);
    }
}
