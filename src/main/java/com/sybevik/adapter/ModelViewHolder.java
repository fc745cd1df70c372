/*
 * Caches a car-model row's text view, kept as the row view's tag.
 */
package com.sybevik.adapter;

import android.widget.TextView;

final class ModelViewHolder {
	TextView titleText;

	ModelViewHolder(CarModelAdapter adapter) {
		this.adapter = adapter;
	}

	final CarModelAdapter adapter;
}
