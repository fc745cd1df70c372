/*
 * Lists saved search history strings, each row with a delete button. The button is tagged with its
 * row position and given a HistoryDeleteListener, which reads that tag and calls
 * removeSearchHistory on the FuzzySearchCarActivity held in the package-visible activity field.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sybevik.activity.FuzzySearchCarActivity;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class FuzzySearchHistoryAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context        context;
	public  ArrayList<String>  historyItems;
	FuzzySearchCarActivity activity;

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to it show on the next redraw; a
	 * null list would make getCount throw.
	 */
	public final void setHistoryItems(ArrayList<String> list)
	{
		this.historyItems = list;
		notifyDataSetChanged();
	}

	public FuzzySearchHistoryAdapter(Context context, FuzzySearchCarActivity activity)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.historyItems = new ArrayList<String>();
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		return this.historyItems.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.historyItems.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		HistoryViewHolder holder;
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.adapter_textlistitem_fuzzysearchhistory, null);
			holder = new HistoryViewHolder(this);
			holder.text = (TextView)convertView.findViewById(R.id.txt_listitem_history);
			holder.deleteButton = (ImageButton)convertView.findViewById(R.id.imagebtn_history_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HistoryViewHolder)convertView.getTag();
		}

		holder.text.setText(this.historyItems.get(position));
		// Tag and listener are reset on every bind so a recycled row deletes the entry at its
		// current position.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new HistoryDeleteListener(this));
		return convertView;
	}
}
