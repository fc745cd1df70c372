/*
 * Keeps the price field to a number with at most two decimals and no leading zero before a digit,
 * by rewriting the field inside onTextChanged. Unlike the mileage field, it has no upper limit.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceInputWatcher implements TextWatcher {
	PriceInputWatcher(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 判断小数点后一位的数字的长度
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 1 + 2);
				activity.priceEdit.setText(s);
				activity.priceEdit.setSelection(s.length());
			}
		}

		// 只输入小数点时在前面补0
		if (s.toString().trim().substring(0).equals(".")) {
			// A lone "." becomes "0.", and the cursor is placed after the point at index 2.
			s = "0" + s;
			activity.priceEdit.setText(s);
			activity.priceEdit.setSelection(2);
		}

		// 如果第一个数字为0，第二个不为点，就不允许输入。
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			// For "07" the second character is not a point, so the field falls back to "0"; "0.5"
			// is kept.
			if (!s.toString().substring(1, 2).equals(".")) {
				activity.priceEdit.setText(s.subSequence(0, 1));
				activity.priceEdit.setSelection(1);
				return;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
