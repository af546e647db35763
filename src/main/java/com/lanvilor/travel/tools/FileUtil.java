/*
 * Writes bitmaps as JPEG files and reads large images back at a reduced power-of-two sample size
 * through ImageUtil.decode.
 */
package com.lanvilor.travel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件的保存与缩小读取
 */
public class FileUtil {

	/** 以JPEG存到dirPath下的fileName，目录不存在时先建好 */
	public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) throws Exception {
		File dir = new File(dirPath);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress throws; the exception still
			// reaches the caller.
			out.close();
		}
	}

	/** 读出缩小的图片：按2的倍数缩小，宽高仍不小于480x800，相册里的大照片不会占太多内存 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and decodes no
		// pixels.
		ImageUtil.decode(path, options);
		int sample = 1;
		// Example: 4000 x 3000 gives sample 2, because halving again would leave 750 rows, below
		// 800; the result is 2000 x 1500.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return ImageUtil.decode(path, options);
	}
}
