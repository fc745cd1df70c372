/*
 * Shows year, month and day wheels in a popup and, on submit, hands the chosen date to an
 * OnTimeSelectedListener if it is not in the future and under 2555 days old. The year wheel spans
 * the 101 years from 100 years ago to now, so year = current year - 100 + index. Every wheel
 * change goes through DateWheelListener to updateDays, which resizes the day wheel to the month
 * and clamps the day. The content sits in a ViewFlipper that starts flipping in showAtLocation.
 */
package com.sybevik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.wheel.WheelChangeListener;
import com.sybevik.ui.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;

public final class TimePickerPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private Activity activity;
	private ViewFlipper viewFlipper;
	private Button submitButton;
	private Button cancelButton;
	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter monthAdapter;
	private NumberWheelAdapter dayAdapter;
	private String[] dateLabels;
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	private String selectedDate;
	private int yearIndex = 80;
	private int monthIndex = 5;
	private int dayIndex = 14;

	public OnTimeSelectedListener listener;

	public TimePickerPopup(Activity context, OnTimeSelectedListener listener) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		this.activity = context;
		this.listener = listener;
		int currentYear = calendar.get(Calendar.YEAR);
		// Starts three years back on June 15, in the unpadded form split on '-' below.
		selectedDate = (currentYear - 3) + "-6-15";
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindow_selectday, null);
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		yearWheel = (WheelView) contentView.findViewById(R.id.year);
		monthWheel = (WheelView) contentView.findViewById(R.id.month);
		dayWheel = (WheelView) contentView.findViewById(R.id.day);
		submitButton = (Button) contentView.findViewById(R.id.submit);
		cancelButton = (Button) contentView.findViewById(R.id.cancel);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		WheelChangeListener wheelListener = new DateWheelListener(this);
		if (selectedDate != null && selectedDate.contains("-")) {
			String[] dateParts = selectedDate.split("-");
			// Three years back gives index 100 - 3 = 97; month and day are zero-based, so 6 and 15
			// become 5 and 14.
			yearIndex = 100 - (currentYear - Integer.parseInt(dateParts[0]));
			monthIndex = Integer.parseInt(dateParts[1]) - 1;
			dayIndex = Integer.parseInt(dateParts[2]) - 1;
		}
		// The array needs at least three labels, used as year, month and day at indexes 0, 1 and
		// 2.
		dateLabels = activity.getResources().getStringArray(R.array.date);
		monthAdapter = new NumberWheelAdapter(this, context, 1, 12, 5);
		monthAdapter.setLabel(dateLabels[1]);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.addChangingListener(wheelListener);
		yearAdapter = new NumberWheelAdapter(this, context, currentYear - 100, currentYear, 80);
		yearAdapter.setLabel(dateLabels[0]);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.addChangingListener(wheelListener);
		// The first call sizes the day wheel before dayIndex is selected; the second clamps it and
		// records selectedDate with that day.
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(dayIndex);
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.addChangingListener(wheelListener);
		viewFlipper.addView(contentView);
		viewFlipper.setFlipInterval(6000000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Fully transparent, but still a background so outside touches and back can dismiss the
		// popup.
		setBackgroundDrawable(new ColorDrawable(0));
		update();
	}

	@Override
	public void onClick(View v) {
		// Only submit falls through to the date checks; cancel dismisses and other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.submit:
			break;

		case R.id.cancel:
			dismiss();
			return;

		default:
			return;
		}
		long year = yearWheel.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR) - 100;
		long month = monthWheel.getCurrentItem() + 1;
		long day = dayWheel.getCurrentItem() + 1;
		String choseDate = String.valueOf(year) + '-' + String.valueOf(month) + '-' + String.valueOf(day);
		Date choseTime = null;
		try {
			// If parsing fails the exception is only printed and the Date stays null, so getTime
			// below throws NullPointerException.
			choseTime = DateUtil.parseDate(choseDate);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		long currentYear = calendar.get(Calendar.YEAR);
		long currentMonth = calendar.get(Calendar.MONTH) + 1;
		long currentDay = calendar.get(Calendar.DATE);
		String currentDate = String.valueOf(currentYear) + '-' + String.valueOf(currentMonth) + '-' + String.valueOf(currentDay);
		Date currentTime = null;
		try {
			currentTime = DateUtil.parseDate(currentDate);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		long distance = currentTime.getTime() - choseTime.getTime();
		// Integer division truncates to whole days; 36 hours gives 1.
		long sub = ((distance / (24 * 60 * 60 * 1000)));
		// 2555 days is about seven years
		if (sub >= 2555 || sub < 0){
			// A future date gives a negative count and its own message, apart from the too-old
			// case.
			if (sub < 0){
				ToastUtil.show(activity, "请选择准确的上牌时间");
				return;
			}
			ToastUtil.show(activity, "您的车已行驶超过7年，不符合贷款条件");
			return;
		}
		// Month 6 and day 5 give "...-6-5"; the listener must be non-null here.
		listener.onDateSelected(String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day));
		this.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}

	/**
	 * Rebuilds the day wheel for the selected year and month: the calendar's actual maximum covers
	 * leap years, so February gives 28 or 29. The current day is clamped, so the 31st (index 30)
	 * moving to April becomes min(30, 31) = 30, index 29.
	 */
	final void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// From the 1st, so that a short month does not roll over into the next one.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year wheel starts 100 years back.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The calendar sits on the 1st, so the default index passed is always 0.
		dayAdapter = new NumberWheelAdapter(this, activity, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayAdapter.setLabel(dateLabels[2]);
		day.setViewAdapter(dayAdapter);
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		// Uses the calendar's year and the wheels' month and day after clamping.
		selectedDate = String.valueOf(calendar.get(Calendar.YEAR)) + '-' + String.valueOf(month.getCurrentItem() + 1) + '-' + String.valueOf(day.getCurrentItem() + 1);
	}
}
