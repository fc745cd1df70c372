/*
 * Keeps the mileage field to a number with at most two decimals, no leading zero before a digit,
 * and a value of at most 12, by rewriting the field inside onTextChanged.
 */
package com.sybevik.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybevik.ui.ToastUtil;

final class MileageInputWatcher implements TextWatcher {
	MileageInputWatcher(InPutUsedCarInfoActivity activity) {
		this.activity = activity;
	}

	final InPutUsedCarInfoActivity activity;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 判断小数点后一位的数字的长度
		if (s.toString().contains(".")) {
			// Counts the digits after the point. "12.345" has its point at 2 and length 6, so 6 -
			// 1 - 2 = 3 > 2 and the text becomes "12.34". The checks below then use the trimmed s.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 1 + 2);
				activity.mileageEdit.setText(s);
				activity.mileageEdit.setSelection(s.length());
			}
		}

		// 只输入小数点时在前面补0
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			activity.mileageEdit.setText(s);
			activity.mileageEdit.setSelection(2);
		}
		// 第一个数字为0且第二个不为点时不允许输入，否则里程超过12万公里时清空
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1
				&& !s.toString().substring(1, 2).equals(".")) {
			// A leading zero followed by anything other than a point cuts the field back to "0";
			// for example, "05" becomes "0".
			activity.mileageEdit.setText(s.subSequence(0, 1));
			activity.mileageEdit.setSelection(1);
			return;
		} else {
			// Otherwise a value above 12, such as "13", shows the toast and empties the field.
			// Empty text skips parsing, and "0." parses as 0.
			if (!s.toString().isEmpty()
					&& Float.parseFloat(s.toString()) > 12) {
				ToastUtil.show(activity.context,
						"\u60a8\u7684\u8f66\u7684\u884c\u9a76\u91cc\u7a0b\u4ee5\u53ca\u8d85\u8fc712\u4e07\u516c\u91cc\uff0c\u4e0d\u80fd\u7533\u8bf7\u8d37\u6b3e");
				activity.mileageEdit.setText("");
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
