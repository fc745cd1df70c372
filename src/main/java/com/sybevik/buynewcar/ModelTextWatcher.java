/*
 * Shows the model field's clear icon while the field has text and hides it when the field is
 * empty. Only onTextChanged does any work.
 */
package com.sybevik.buynewcar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ModelTextWatcher implements TextWatcher {


	BuyUsedCarFragment fragment;


	ModelTextWatcher(BuyUsedCarFragment fragment) {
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
			fragment.deleteModelIcon.setVisibility(View.GONE);
		}else {
			fragment.deleteModelIcon.setVisibility(View.VISIBLE);
		}
	}
}
