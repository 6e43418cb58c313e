package com.ibm.tz.tzfoodmanager.util;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public interface TimerPickerCallBack {
		void onTimeSelect(String date);
	}

	/**
	 * Shows the picker at the bottom of the screen; confirm hands the picked date, formatted
	 * with format, to the callback.
	 */
	public static void alertTimerPicker(Context context, TimePickerView.Type type,
			final String format, final TimerPickerCallBack callBack) {
		TimePickerView picker = new TimePickerView((Activity) context, type);
		picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				callBack.onTimeSelect(new SimpleDateFormat(format, Locale.getDefault()).format(date));
			}
		});
		picker.show();
	}
}
