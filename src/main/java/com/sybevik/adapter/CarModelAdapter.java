/*
 * Feeds a list view with one text row per CarModel, showing each model's value field. Rows reuse
 * their inflated view through a ModelViewHolder kept as the view's tag, and every row's height is
 * forced to one twelfth of the screen height.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevik.entity.CarModel;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class CarModelAdapter extends BaseAdapter {
    /**
     * Public and replaced wholesale by setModels; it starts empty, so getCount returns 0 before
     * any data arrives.
     */
    public ArrayList<CarModel> models;
    private Context context;
    private LayoutInflater inflater;

    public CarModelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.models = new ArrayList<CarModel>();
    }
    /**
     * Keeps the caller's list object itself, then asks the list view to redraw.
     */
    public final void setModels(ArrayList<CarModel> models){
    	this.models = models;
        notifyDataSetChanged();
	}

    @Override
    public final int getCount() {
        return models.size();
    }

    @Override
    public final Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ModelViewHolder holder = null;
        if (view == null) {
            // Inflating with a null parent means the layout root's own size attributes are not
            // applied; the params set further down supply width and height instead.
            view = inflater.inflate(R.layout.adapter_textlistitem, null);
            holder = new ModelViewHolder(this);
            holder.titleText = (TextView) view.findViewById(R.id.txt_listitem);
            view.setTag(holder);
        } else {
            holder = (ModelViewHolder) view.getTag();
        }
        holder.titleText.setText(models.get(position).value);
        
		// Integer division: a 1920-pixel-high screen gives rows of 160 pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (ScreenUtil
						.getScreenHeight(context)) / 12);
		view.setLayoutParams(lp);
        return view;
    }
}
