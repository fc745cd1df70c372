/*
 * Shows the brand field's clear icon while the field has text and hides it when the field is
 * empty. Only onTextChanged does any work.
 */
package com.sybevik.buynewcar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class BrandTextWatcher implements TextWatcher {


	BuyUsedCarFragment fragment;


	BrandTextWatcher(BuyUsedCarFragment fragment) {
		super();
		this.fragment = fragment;
	}


	@Override
	public void afterTextChanged(Editable s) {


	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}


	@Override
	public void onTextChanged(CharSequence t, int start, int before, int count) {
		// This also runs for setText("") from the clear icon, which hides the icon again.
		if(t.toString().equals("")){
			fragment.deleteBrandIcon.setVisibility(View.GONE);
		}else {
			fragment.deleteBrandIcon.setVisibility(View.VISIBLE);
		}
	}
}
