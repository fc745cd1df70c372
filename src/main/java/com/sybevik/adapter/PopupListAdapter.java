/*
 * Renders a list of strings for a popup, drawing the row at selectedIndex, which starts at the
 * first row, in a highlight color and every other row in dark gray.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class PopupListAdapter extends BaseAdapter
{
	private ArrayList<String> items;
	private Context context;
	private LayoutInflater inflater;
	private int selectedIndex;

	public PopupListAdapter(Context context, ArrayList<String> items)
	{
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.selectedIndex = 0;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new highlight shows only after the list next
	 * redraws or setItems is called.
	 */
	public final void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}

	public final void setItems(ArrayList<String> list)
	{
		this.items = list;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// Returns the position as a boxed Integer, not the string at that position.
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates a fresh row on every call and ignores convertView, so nothing from a recycled
		// row carries over.
		convertView = this.inflater.inflate(R.layout.pop_list_item, null);

		TextView tvName = (TextView)convertView.findViewById(R.id.grid_item_tv);
		tvName.setText(this.items.get(position));
		if(this.selectedIndex == position)
			tvName.setTextColor(0xff71c986);
		else
			tvName.setTextColor(0xff303030);
		return convertView;
	}
}
