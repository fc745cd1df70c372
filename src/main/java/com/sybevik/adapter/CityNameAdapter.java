/*
 * List adapter for cities that also serves as SectionIndexer. A section is the char code of a
 * first sort letter, and a row shows its catalog header only when it is the first row whose
 * uppercased first letter equals that code. getSectionForPosition uses the raw first char, so a
 * header appears only where that char is already uppercase. getCount treats a null list as empty;
 * the list is the caller's and is used as given.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybevik.entity.CityNameModel;
import com.sybevik.leapfrogcar.R;

import java.util.List;

public final class CityNameAdapter extends BaseAdapter implements
        SectionIndexer {
    private Context context;
    public List<CityNameModel> cities = null;

    public CityNameAdapter(Context context, List<CityNameModel> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public final int getCount() {
        return this.cities != null ? this.cities.size() : 0;

    }

    @Override
    public final Object getItem(int position) {
        return this.cities != null ? this.cities.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Returns -1 for every position while the list is null.
        return this.cities != null ? position : -1;
    }

    @Override
    public final int getPositionForSection(int section) {
        // This is a linear scan on every call, so each getView costs time in proportion to the
        // list length; it returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            // An empty sort string makes charAt(0) throw StringIndexOutOfBoundsException.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final int getSectionForPosition(int position) {
        return cities.get(position).getSortLetters().charAt(0);
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final CityNameModel city = cities.get(position);
        CityNameHolder holder = null;
        if (convertView == null) {
            holder = new CityNameHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_sortadpteritem, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.catalogView = (TextView) convertView
                    .findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (CityNameHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(city.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so a hidden header takes no space in the row.
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.titleView.setText(this.cities.get(position).getName());

        return convertView;
    }

}
