/*
 * Shows popular search terms as single-text rows, taking each label from the value field of a
 * CarModel. setItems replaces the list and refreshes the view, and getView reuses rows through a
 * HotSearchViewHolder kept in the row tag.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevik.entity.CarModel;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class HotSearchAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	public  ArrayList<CarModel>  items;

	/**
	 * Stores the caller's list, not a copy; passing null makes the next getCount throw.
	 */
	public final void setItems(ArrayList<CarModel> list)
	{
		this.items = list;
		notifyDataSetChanged();
	}

	public HotSearchAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = new ArrayList<CarModel>();
	}

	@Override
	public final int getCount()
	{
		return this.items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		HotSearchViewHolder holder;
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.adapter_textlistitem_fuzzysearchhot, null);
			holder = new HotSearchViewHolder(this);
			holder.text = (TextView)convertView.findViewById(R.id.txt_listitem_fuzzysearchhot);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HotSearchViewHolder)convertView.getTag();
		}

		// Reused rows only need the text reset, since the holder carries no other per-row state.
		holder.text.setText(this.items.get(position).value);
		return convertView;
	}
}
