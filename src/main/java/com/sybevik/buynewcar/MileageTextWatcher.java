/*
 * Limits the mileage field to at most two decimals, no leading zero before a digit, and a value of
 * at most 15, and toggles the field's clear icon. Each correction calls setText, which runs
 * onTextChanged again with the corrected text, so the checks see the cleaned value.
 */
package com.sybevik.buynewcar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sybevik.ui.ToastUtil;

final class MileageTextWatcher implements TextWatcher {


	BuyUsedCarFragment fragment;


	MileageTextWatcher(BuyUsedCarFragment fragment) {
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
		if(t.toString().equals("")){
			fragment.deleteMileIcon.setVisibility(View.GONE);
		}else {
			fragment.deleteMileIcon.setVisibility(View.VISIBLE);
		}
		// 得到小数点的位数
		if (t.toString().contains(".")) {
			// Digits after the dot. For example, "1.234" gives 5 - 1 - 1 = 3, so the text is cut
			// to "1.23".
			int decimals = t.length() - 1 - t.toString().indexOf(".");
			//是否超过两位小数
			if (decimals > 2) {
				t = t.toString().subSequence(0, t.toString().indexOf(".") + 3);
				fragment.mileageInput.setText(t);
				fragment.mileageInput.setSelection(t.length());
			}
		}
		// 判断第一位是不是小数点
		if (t.toString().trim().equals(".")) {
			// A lone "." becomes "0." and the cursor moves after it, to position 2.
			t = "0" + t;
			fragment.mileageInput.setText(t);
			fragment.mileageInput.setSelection(2);
		}

		// A leading 0 followed by anything other than a dot is cut to "0", so "05" becomes "0".
		if (t.toString().startsWith("0")
				&& t.toString().trim().length() > 1
				&& !t.toString().substring(1, 2).equals(".")) {
			fragment.mileageInput.setText(t.subSequence(0, 1));
			fragment.mileageInput.setSelection(1);
		} //判断公里数
		else {
			if(!t.toString().isEmpty()){
				// Reached only when the leading-zero rule did not apply. "12.5" parses and stays;
				// "16" shows the toast and clears the field.
				float mile = Float.parseFloat(t.toString());
				if(mile>15){
					ToastUtil.show(fragment.getActivity(), "您的车已行驶超过15万公里，不符合贷款条件");
					fragment.mileageInput.setText("");
				}
			}
		}
	}
}
