/*
 * Builds the picker once in the constructor; show lays it over the activity's content view and
 * dismiss takes it off again. show must therefore precede dismiss and must not repeat while the
 * picker is shown. Confirm turns the three picker values into a Date for the listener, and either
 * button dismisses. Year and month changes recompute the last valid day.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.ibm.tz.tzfoodmanager.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A year, month and day picker that slides up at the bottom of the screen, with confirm and
 * cancel. It starts on today's date.
 */
public class TimePickerView implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Activity activity;
	private final View rootView;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private OnTimeSelectListener listener;

	public TimePickerView(Activity activity, Type type) {
		this.activity = activity;
		rootView = activity.getLayoutInflater().inflate(R.layout.pickerview_time, null);
		// Being clickable, the panel takes touches that no button handles, so they do not reach
		// the screen below.
		rootView.setClickable(true);
		year = (NumberPicker) rootView.findViewById(R.id.year);
		month = (NumberPicker) rootView.findViewById(R.id.month);
		day = (NumberPicker) rootView.findViewById(R.id.day);
		Calendar today = Calendar.getInstance();
		year.setMinValue(1900);
		year.setMaxValue(2100);
		year.setValue(today.get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		// Calendar months count from 0, while the picker's count from 1.
		month.setValue(today.get(Calendar.MONTH) + 1);
		day.setMinValue(1);
		// The day's maximum must be set before its value, because setValue keeps values within
		// range. setValue also notifies no listener, so this call is made by hand.
		onValueChange(month, 0, month.getValue());
		day.setValue(today.get(Calendar.DAY_OF_MONTH));
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		rootView.startAnimation(AnimationUtils.loadAnimation(activity,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	public void dismiss() {
		rootView.startAnimation(AnimationUtils.loadAnimation(activity,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false)));
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && listener != null) {
			Calendar picked = Calendar.getInstance();
			// Clearing drops the current time, so the Date is midnight of the picked day in the
			// default time zone.
			picked.clear();
			picked.set(year.getValue(), month.getValue() - 1, day.getValue());
			listener.onTimeSelect(picked.getTime());
		}
		dismiss();
	}

	/** Keeps the day within the length of the picked month. */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year.getValue(), month.getValue() - 1, 1);
		// This is the month's real length: February gives 29 in a leap year and 28 otherwise. When
		// the maximum drops below the current day the picker lowers the day, so day 31 becomes 30
		// on moving to a 30-day month.
		day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
