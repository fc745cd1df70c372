/*
 * Caches the one text view of a popular-search row.
 */
package com.sybevik.adapter;

import android.widget.TextView;

final class HotSearchViewHolder
{
	final HotSearchAdapter  adapter;
	TextView     text;

	HotSearchViewHolder(HotSearchAdapter adapter)
	{
		this.adapter = adapter;
	}
}
