/*
 * Jumps the city list to the first entry for the letter touched on the side index bar.
 */
package com.sybevik.activity;

import com.sybevik.sortlistview.OnTouchingLetterChangedListener;

final class CityLetterListener implements OnTouchingLetterChangedListener {
    final SelectCityActivity selectCityActivity;

    CityLetterListener(SelectCityActivity activity) {
        selectCityActivity = activity;
    }

    @Override
    public final void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = selectCityActivity.cityAdapter
                .getPositionForSection(s.charAt(0));
        // -1 means no city starts with that letter, so the list stays where it is.
        if (position != -1) {
            selectCityActivity.cityList.setSelection(position);
        }
    }
}
