/*
 * Toggles the used-car form's m_buyusedcar_deletephone button. It is gone for empty text and
 * visible for any text. Unlike the price watcher, this watcher never rewrites the field's
 * contents.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UsedCarPhoneClearWatcher implements TextWatcher
{
	final ActivityInputUsedCarInfo activity;
	
	UsedCarPhoneClearWatcher(ActivityInputUsedCarInfo activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if(s.toString().equals(""))
		{
			activity.m_buyusedcar_deletephone.setVisibility(View.GONE);
		}else{
			activity.m_buyusedcar_deletephone.setVisibility(View.VISIBLE);
		}
	}
}
