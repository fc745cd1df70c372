package com.sybevik.adapter;

import android.view.View;

/**
 * Click handler for a history row's delete button.
 */
final class HistoryDeleteListener implements View.OnClickListener
{
	final FuzzySearchHistoryAdapter adapter;
	
	HistoryDeleteListener(FuzzySearchHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View view)
	{
		// the button's tag holds the list position of the entry
		Integer index = (Integer)view.getTag();
		// Removal is left to the activity, which owns the history data.
		this.adapter.activity.removeSearchHistory(index);
	}

}
