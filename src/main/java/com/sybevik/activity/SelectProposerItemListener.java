/*
 * Returns the proposer tapped in ActivitySelectProposer to the calling screen as a Serializable
 * extra under selectproposer, with result code 17, then finishes; position indexes
 * adapter.proposers directly.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sybevik.adapter.ProposerSelectListener;

final class SelectProposerItemListener implements ProposerSelectListener {
	final ActivitySelectProposer activity;
	
	SelectProposerItemListener (ActivitySelectProposer activity)
	{
		this.activity = activity;
	}

	

	@Override
	public final void onSelect(int position) 
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectproposer", activity.adapter.proposers.get(position));
		intent.putExtras(bundle);
		activity.setResult(17, intent);
		activity.finish();
	}

}
