/*
 * Keeps the login screen's phone controls in step with the typed number. Empty text hides both the
 * delete button and the send-code view. Any text shows the delete button, and the send-code view
 * appears only while ActivityLoginOrRegister.isValidPhone accepts the full text. The submit button
 * is refreshed after every change, including clearing.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneInputWatcher implements TextWatcher
{
	final ActivityLoginOrRegister activity;
	
	PhoneInputWatcher(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable inputText)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence inputText, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence inputText, int start, int before, int count)
	{
		if(inputText.toString().equals(""))
		{
			activity.m_btn_delete_phonenum.setVisibility(View.GONE);
			activity.sendCodeView.setVisibility(View.GONE);
		} else
		{
			activity.m_btn_delete_phonenum.setVisibility(View.VISIBLE);
			if(ActivityLoginOrRegister.isValidPhone(inputText.toString()))
			{
				activity.sendCodeView.setVisibility(View.VISIBLE);
			} else
			{
				activity.sendCodeView.setVisibility(View.GONE);
			}
		}
		activity.refreshSubmitButton();
	}
}
