/*
 * Decodes image files from a path through one stream-based helper and re-encodes them as JPEG at a
 * given quality; FileUtil shares decode, passing options for bounds-only and sampled reads.
 */
package com.lanvilor.travel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与读取
 */
public class ImageUtil {

	/** 把srcPath的图片按quality压成JPEG存到dstPath，dstPath的目录不存在时先建好 */
	public static void imageCompress(int quality, String srcPath, String dstPath) throws Exception {
		Bitmap bitmap = decodeBitmap(srcPath);
		File dst = new File(dstPath);
		dst.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dst);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 读出图片文件，读不出时为null */
	public static Bitmap decodeBitmap(String path) {
		return decode(path, null);
	}

	static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				// The stream is closed whether decoding succeeds or throws.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file yields null instead of an exception.
			return null;
		}
	}
}
