package com.lanvilor.travel.tools;

import android.content.Context;
import android.graphics.Bitmap;

public class Code {

	public static Code getInstance(Context context) {
		throw new UnsupportedOperationException("not yet");
	}

	public Bitmap createBitmap() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getCode() {
		throw new UnsupportedOperationException("not yet");
	}
}
