/*
 * Caches a job row's title and selection mark so recycled views skip findViewById.
 */
package com.sybevik.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class JobViewHolder {
	TextView titleText;
	ImageView selectImage;
	final JobAdapter adapter;
	
	JobViewHolder(JobAdapter adapter){
		this.adapter = adapter;
	}
}
