/*
 * Applies a car type chosen in the type popup. It marks the row as selected, closes the popup,
 * stores the index and its key, reruns the search and updates the filter label.
 */
package com.sybevik.activity;

import android.view.View;
import android.widget.AdapterView;

final class CarTypeItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final SearchCarActivity searchCarActivity;

    CarTypeItemClickListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        searchCarActivity.carTypeAdapter.setSelectedIndex(position);
        if (searchCarActivity.typePopwnd.isShowing()) {
            searchCarActivity.typePopwnd.dismiss();
        }
        searchCarActivity.carTypeIndex = position;
        searchCarActivity.typeKey = searchCarActivity.carTypeKeyList
                .get(searchCarActivity.carTypeIndex);
        // Position 0 clears the filter: typeKey becomes empty and the label reads 车型 instead of
        // the list entry. carTypeKeyList and carTypeList still need an element at index 0, because
        // get runs before the override.
        if (searchCarActivity.carTypeIndex == 0) {
            searchCarActivity.typeKey = "";
        }
        searchCarActivity.querySearchCarList();
        searchCarActivity.modelText
                .setText(searchCarActivity.carTypeList
                        .get(searchCarActivity.carTypeIndex));
        if (searchCarActivity.carTypeIndex == 0) {
            searchCarActivity.modelText.setText("车型");
        }
        searchCarActivity.showSelectConditionlayout.setVisibility(View.VISIBLE);
    }
}
