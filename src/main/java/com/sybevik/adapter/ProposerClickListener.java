/*
 * Handles a tap on a proposer's check image. It reads the row position from the tag, sets that
 * entry's flag to true, redraws the list and reports the position. It never clears any flag.
 */
package com.sybevik.adapter;

import android.view.View;

final class ProposerClickListener implements View.OnClickListener {
    final ProposerAdapter owner;

    ProposerClickListener(ProposerAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View v) {

        // The tag must be the Integer that ProposerAdapter.getView stored.
        int position = (Integer) v.getTag();

        owner.proposers.get(position).bflagselect = true;

        owner.notifyDataSetChanged();
        owner.listener.onSelect(position);
    }
}
