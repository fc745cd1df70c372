/*
 * Caches the model name TextView of one CarModelAdapter row.
 */
package com.sybevik.sortlistview;

import android.widget.TextView;

final class ModelViewHolder {	
    TextView modelName;
}
