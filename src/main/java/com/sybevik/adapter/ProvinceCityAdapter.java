/*
 * List adapter for province or city names. Each row shows one string and a right arrow, which is
 * made invisible when hideArrow is set. setItems swaps in a new list and arrow mode and then
 * redraws. The adapter holds the caller's lists directly, and a null list makes getCount throw.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class ProvinceCityAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items;
    // 标记是否隐藏向右的箭头
    boolean hideArrow;

    public ProvinceCityAdapter(Context context, ArrayList<String> items,
            boolean hideArrow) {
        this.context = context;
        this.items = items;
        this.hideArrow = hideArrow;

    }

    /**
     * This clears the list it held before, unless the caller hands the same list in again.
     */
    public final void setItems(ArrayList<String> items, boolean hideArrow) {
        // The lists are compared by identity, not equals: passing the same object keeps its
        // contents, while passing a different list empties the old one, even if the caller still
        // uses it.
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        this.hideArrow = hideArrow;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call; for recycled rows it is replaced by the one stored in
        // the tag.
        ProvinceCityHolder holder = new ProvinceCityHolder(this);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_proandcityitem, null);

            holder.nameText = (TextView) convertView
                    .findViewById(R.id.txt_proorcity);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.imageview_arrow);

            convertView.setTag(holder);
        } else {

            holder = (ProvinceCityHolder) convertView.getTag();

        }

        if (holder != null) {
            holder.nameText.setText(items.get(position));
            if (hideArrow) {
                // INVISIBLE keeps the arrow's space, so the text sits in the same place whether or
                // not the arrow is shown.
                holder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }
}
