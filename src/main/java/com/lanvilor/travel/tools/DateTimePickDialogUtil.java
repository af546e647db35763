package com.lanvilor.travel.tools;

import android.app.Activity;
import android.widget.TextView;

public class DateTimePickDialogUtil {

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		throw new UnsupportedOperationException("not yet");
	}

	public void dateTimePicKDialog(TextView target, long maxDate, long minDate) {
		throw new UnsupportedOperationException("not yet");
	}
}
