/*
 * Chooses a root path for files: the external storage root while it is mounted, otherwise a folder
 * under the device data directory named after the app package.
 */
package com.lanvilor.travel.imageload;

import android.os.Environment;

public class CommonUtil {

	/** 是否有SD卡 */
	public static boolean hasSDCard() {
		// A read-only mount reports a different state, so it counts as having no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 有SD卡时为SD卡根目录，否则为本应用在手机存储中的目录 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/com.lanvilor.travel";
		}
	}
}
