/*
 * Opens OneCarDetailActivity for the tapped search result. It passes the car's model and brand ids
 * and names, its getMinMr value as Yuegong_Least, and the three filter indexes currently chosen on
 * the search screen.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sybevik.entity.CarBrandDetail;

final class CarDetailClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final SearchCarActivity searchCarActivity;

    CarDetailClickListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        Intent intent = new Intent(
                searchCarActivity.getApplicationContext(),
                OneCarDetailActivity.class);
        Bundle bundle = new Bundle();
        // position indexes brandDetails directly, so the list must hold the same items, in the
        // same order, as the adapter on screen. If it does not, the wrong car opens or get throws
        // IndexOutOfBoundsException.
        CarBrandDetail brandDetail = searchCarActivity.brandDetails
                .get(position);
        bundle.putString("Modell_ID", brandDetail.getModellId());
        bundle.putString("Brand_ID", brandDetail.getBrandId());
        bundle.putString("Brand_NAME", brandDetail.getBrandName());
        bundle.putString("Model_Name", brandDetail.getModellName());
        bundle.putFloat("Yuegong_Least", brandDetail.getMinMr());
        bundle.putInt("MonthPayIndex",
                searchCarActivity.yuegongIndex);
        bundle.putInt("MonthNumIndex", searchCarActivity.qishuIndex);
        bundle.putInt("MonthShoufuIndex",
                searchCarActivity.shoufuIndex);
        intent.putExtras(bundle);
        searchCarActivity.startActivity(intent);
    }
}
