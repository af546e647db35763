/*
 * Parses a start date once in the constructor and opens a date picker seeded from it, clamped into
 * optional bounds; confirming writes the picked date into the target TextView, cancelling leaves
 * it alone.
 */
package com.lanvilor.travel.tools;

import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanvilor.travel.R;

/**
 * 日期选择框：从 initDate（y-M-d 或 yyyy-MM-dd）开始，选中的日期以 yyyy-MM-dd 写回 TextView
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private Calendar initCalendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		// Null input, or text that doesn't split into exactly three dash-separated parts, keeps
		// the current date.
		if (initDate != null) {
			String[] parts = initDate.trim().split("-");
			if (parts.length == 3) {
				try {
					// The middle part is a 1-based month, so one is subtracted for Calendar's
					// 0-based months; the time of day stays as it was at construction.
					initCalendar.set(Integer.parseInt(parts[0].trim()),
							Integer.parseInt(parts[1].trim()) - 1,
							Integer.parseInt(parts[2].trim()));
				} catch (NumberFormatException e) {
					// A non-numeric part falls back to a fresh calendar for now.
					initCalendar = Calendar.getInstance();
				}
			}
		}
	}

	/**
	 * @param maxDate 不为0时，可选的最晚日期（毫秒）
	 * @param minDate 不为0时，可选的最早日期（毫秒）
	 */
	public void dateTimePicKDialog(final TextView target, long maxDate, long minDate) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		if (maxDate != 0) {
			datePicker.setMaxDate(maxDate);
			// The clamp writes into the field, so a later call on the same object starts from the
			// clamped date; 0 turns each bound off.
			if (initCalendar.getTimeInMillis() > maxDate) {
				initCalendar.setTimeInMillis(maxDate);
			}
		}
		if (minDate != 0) {
			datePicker.setMinDate(minDate);
			if (initCalendar.getTimeInMillis() < minDate) {
				initCalendar.setTimeInMillis(minDate);
			}
		}
		datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
				initCalendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						// getMonth is 0-based, hence + 1; parts are zero-padded, e.g. month 3 and
						// day 5 become 03 and 05.
						target.setText(String.format("%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
