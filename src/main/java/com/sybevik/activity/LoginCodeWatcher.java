/*
 * All the work happens in onTextChanged; the other two TextWatcher hooks are empty. Because the
 * callback also fires when code calls setText, text filled in by code updates the clear button and
 * the submit state just as typing does.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the code clear button while the field has text and refreshes the submit button.
 */
final class LoginCodeWatcher implements TextWatcher
{
	final ActivityLoginOrRegister activity;

	LoginCodeWatcher(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Only a truly empty string hides the button, so a single space still counts as text.
		if(s.toString().equals(""))
		{
			activity.m_btn_delete_identify.setVisibility(View.GONE);
		}else{
			activity.m_btn_delete_identify.setVisibility(View.VISIBLE);
		}
		activity.refreshSubmitButton();
	}
}
