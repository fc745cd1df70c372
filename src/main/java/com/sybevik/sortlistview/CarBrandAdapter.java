/*
 * Supplies one list row per CarBrand, showing the brand name, and shows the catalog header only on
 * the first row of each letter group. A section is the character code of a row's first sort
 * letter. getSectionForPosition returns that code, and getPositionForSection scans for the first
 * row whose upper-cased first letter equals it. Rows of one letter must be contiguous, as
 * BrandComparator ordering makes them, for the header to mark the start of a group.
 */
package com.sybevik.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybevik.entity.CarBrand;
import com.sybevik.leapfrogcar.R;

import java.util.List;

public final class CarBrandAdapter extends BaseAdapter implements SectionIndexer {
	public List<CarBrand> brands = null;

    private Context context;

    public CarBrandAdapter(Context context, List<CarBrand> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * Replaces the list reference without copying it and notifies the attached view to redraw.
     */
    public final void setBrands(List<CarBrand> brands) {
        this.brands = brands;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.brands != null ? this.brands.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (this.brands != null ? this.brands.get(position) : null);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, or -1 when no list is set.
        return (this.brands != null ? position : -1);
    }

    @Override
    public final int getPositionForSection(int section) {
        // This is a linear scan, so each getView call costs time proportional to the list size. It
        // returns -1 when no row matches, including when the list is empty.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = this.brands.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example 65 for "A", so it can
        // be matched against section values.
        return this.brands.get(position).getSortLetters().charAt(0);
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        BrandViewHolder holder;
        CarBrand brand = this.brands.get(position);
        // A new row is inflated and its views are cached in the tag only when no recycled view is
        // passed; recycled views reuse that holder.
        if (view == null) {
        	holder = new BrandViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sortadpteritem, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.catalog = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            holder = (BrandViewHolder) view.getTag();
        }

        int section = getSectionForPosition(position);
        int firstPosition = getPositionForSection(section);
        // Example: with sort letters A, A, B, row 1 has section 65, and the first row with that
        // section is 0. Only rows 0 and 2 show a header.
        if (position == firstPosition) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(brand.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

        holder.title.setText(this.brands.get(position).getName());
        return view;

    }
}
