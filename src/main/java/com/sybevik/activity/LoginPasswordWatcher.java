/*
 * Watches the login password field. On each change the delete-password button is hidden for empty
 * text and shown otherwise, and then the activity refreshes its submit button so it reflects the
 * new password state.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPasswordWatcher implements TextWatcher
{
	final ActivityLoginOrRegister activity;

	LoginPasswordWatcher(ActivityLoginOrRegister activity)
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
		if(s.toString().equals(""))
		{
			activity.m_btn_delete_password.setVisibility(View.GONE);
		}else{
			activity.m_btn_delete_password.setVisibility(View.VISIBLE);
		}
		activity.refreshSubmitButton();
	}
}
