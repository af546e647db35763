package com.lanvilor.travel.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriUtil {

	public static Uri geturi(Intent data, Context context) {
		throw new UnsupportedOperationException("not yet");
	}
}
