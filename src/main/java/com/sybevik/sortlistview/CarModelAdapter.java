/*
 * Supplies one list row per CarModel, showing its value name and recycling rows through
 * ModelViewHolder. The model list starts null and is set through setModels, which refreshes the
 * attached view. Until a list is set, the adapter reports zero items.
 */
package com.sybevik.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevik.entity.CarModel;
import com.sybevik.leapfrogcar.R;

import java.util.List;

public final class CarModelAdapter extends BaseAdapter {
    List<CarModel> models = null;
    Context context;

    public CarModelAdapter(Context context) {
        this.context = context;
        this.models = null;
    }

    public final void setModels(List<CarModel> models) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.models == null ? 0 : this.models.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.models == null ? null : this.models.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, even before a list is set.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        models.get(position);
        ModelViewHolder holder;
        // Rows are inflated without a parent. The holder is kept in the tag so recycled views skip
        // findViewById.
        if (view == null) {
        	holder = new ModelViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_selectedadpteritem, null);
            holder.modelName = (TextView) view.findViewById(R.id.modelname);
            view.setTag(holder);
        } else {
            holder = (ModelViewHolder) view.getTag();
        }

        holder.modelName.setText(models.get(position).getValueName());
        return view;
    }
}
