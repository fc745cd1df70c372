/*
 * Caches the text and delete-button views of one history row, stored as the row's tag.
 */
package com.sybevik.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

final class HistoryViewHolder
{
	final FuzzySearchHistoryAdapter  adapter;
	TextView     text;
	ImageButton  deleteButton;

	HistoryViewHolder(FuzzySearchHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}
}
