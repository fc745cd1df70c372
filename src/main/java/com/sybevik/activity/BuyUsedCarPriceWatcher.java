/*
 * Keeps the used-car price field in a money format while the user types. The clear button is shown
 * only when there is text, digits beyond two decimals are cut off, a lone "." becomes "0.", and a
 * leading zero cannot be followed by another digit. Each correction writes the field back with
 * setText, which fires this watcher again with the corrected text.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class BuyUsedCarPriceWatcher implements TextWatcher
{
	final ActivityInputUsedCarInfo activity;
	
	BuyUsedCarPriceWatcher(ActivityInputUsedCarInfo activityInputUsedCarInfo)
	{
		activity = activityInputUsedCarInfo;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
		if(s.toString().equals(""))
		{
			activity.m_buyusedcar_deleteprice.setVisibility(View.GONE);
		}else{
			activity.m_buyusedcar_deleteprice.setVisibility(View.VISIBLE);
		}
		
		if(s.toString().contains("."))
		{
			// The count of characters after the dot decides whether to cut. For "12.345" that
			// count is 6-1-2 = 3, so the text is cut to index 2+3 and becomes "12.34".
			if(s.length() - 1 - s.toString().indexOf(".") > 2)
			{
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				activity.m_buyusedcar_price.setText(s);
				activity.m_buyusedcar_price.setSelection(s.length());
			}
		}
		
		// substring(0) keeps the whole trimmed text, so only a field holding exactly "." matches.
		if(s.toString().trim().substring(0).equals("."))
		{
			s = "0" + s;
			activity.m_buyusedcar_price.setText(s);
			activity.m_buyusedcar_price.setSelection(2);
		}
		
		if(s.toString().startsWith("0") && s.toString().trim().length() > 1)
		{
			// "05" is reset to "0", while "0.5" is left alone.
			if(!s.toString().substring(1, 2).equals("."))
			{
				activity.m_buyusedcar_price.setText(s.subSequence(0, 1));
				activity.m_buyusedcar_price.setSelection(1);
			}
		}
	}
}
