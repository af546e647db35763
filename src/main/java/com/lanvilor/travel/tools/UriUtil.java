/*
 * Returns the picked image's Uri, rewriting a file Uri into its MediaStore content Uri when the
 * media database has a row with that path.
 */
package com.lanvilor.travel.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的图片地址
 */
public class UriUtil {

	/**
	 * 选中图片的Uri。有的相册返回file://路径，查出它在媒体库中的content://地址，
	 * 以便调用者按MediaStore.Images.Media.DATA查出文件路径
	 */
	public static Uri geturi(Intent data, Context context) {
		Uri uri = data.getData();
		if (uri != null && "file".equals(uri.getScheme())) {
			// Matches on the DATA column, the stored file path, and fetches only _ID.
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=?",
					new String[] { uri.getPath() }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							cursor.getString(0));
				}
				cursor.close();
			}
		}
		// Without a matching row, the original file Uri comes back unchanged; a null Uri stays
		// null.
		return uri;
	}
}
