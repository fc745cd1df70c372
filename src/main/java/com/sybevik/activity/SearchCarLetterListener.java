package com.sybevik.activity;

import com.sybevik.sortlistview.OnTouchingLetterChangedListener;

/**
 * Scrolls the brand list to the first entry under the touched index letter.
 */
final class SearchCarLetterListener implements OnTouchingLetterChangedListener {
    final SearchCarActivity searchCarActivity;

    SearchCarLetterListener(SearchCarActivity activity) {
        searchCarActivity = activity;
    }

    @Override
    public final void onTouchingLetterChanged(String s) {
        // Only the first character of s is used; an empty string throws.
        int position = searchCarActivity.adapter
                .getPositionForSection(s.charAt(0));
        // -1 means no brand starts with that letter, so the list is left where it is.
        if (position != -1) {
            searchCarActivity.brand_list.setSelection(position);
        }
    }
}
