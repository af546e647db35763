package com.lanvilor.travel.tools;

import android.graphics.Bitmap;

public class ImageUtil {

	public static void imageCompress(int quality, String srcPath, String dstPath) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public static Bitmap decodeBitmap(String path) {
		throw new UnsupportedOperationException("not yet");
	}
}
