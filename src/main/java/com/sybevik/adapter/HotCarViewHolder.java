/*
 * Caches one popular-car row's image, name and price views, kept as its tag.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HotCarViewHolder
{
	final HotCarAdapter adapter;

	ImageView image;
	TextView name;
	TextView price;

	HotCarViewHolder(HotCarAdapter adapter)
	{
		this.adapter = adapter;
	}
}
