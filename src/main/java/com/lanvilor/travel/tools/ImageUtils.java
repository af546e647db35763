/*
 * Builds DisplayImageOptions that show one placeholder drawable while loading, for empty URIs and
 * on failure, cache in memory and on disk, and decode as RGB_565; config1 adds rounded corners.
 * Both first make sure the global ImageLoader is initialised.
 */
package com.lanvilor.travel.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvilor.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示设置；第一次使用时初始化图片加载器
 */
public class ImageUtils {

	public static DisplayImageOptions config(Context context, int radius) {
		init(context);
		return builder().build();
	}

	/** 圆角图片 */
	public static DisplayImageOptions config1(Context context, int radius) {
		init(context);
		return builder().displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Synchronized so two first calls from different threads can't both initialise the loader; the
	 * application context keeps it from holding an activity.
	 */
	private static synchronized void init(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
