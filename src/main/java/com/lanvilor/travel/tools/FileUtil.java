package com.lanvilor.travel.tools;

import android.graphics.Bitmap;

public class FileUtil {

	public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Bitmap getSmallBitmap(String path) {
		throw new UnsupportedOperationException("not yet");
	}
}
