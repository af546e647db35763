/*
 * Loads network images into ImageViews through three layers: a shared in-memory LRU cache, then
 * files under FileManager.getSaveFilePath(), then an HTTP download written into that folder.
 * displayImage sets the placeholder and returns at once, a three-thread pool does the file and
 * network work, and the result is posted back to the main thread. A shared map remembers the last
 * URL requested for each view, so a late result for a recycled view is dropped.
 */
package com.lanvilor.travel.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanvilor.travel.tools.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查内存缓存，再查FileManager.getSaveFilePath()下的文件缓存，都没有才下载。
 * 读文件和下载在后台线程，图片回到主线程显示；地址为空时显示默认图。
 */
public class ImageLoader {

	/**
	 * Capacity is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes.
	 * With a 64 MB limit the cache holds 8 MB, which is about eight 500x500 ARGB_8888 images of
	 * 1,000,000 bytes each.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** 每个ImageView最后要显示的地址，列表复用控件时不会显示旧图 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void displayImage(final String url, final ImageView imageView, final int placeholder) {
		// The URL is recorded before any early return, so an older pending load for this view no
		// longer matches and cannot replace what is shown now.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || "".equals(url)) {
			imageView.setImageResource(placeholder);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on a pool thread; a failed load is not cached and leaves the
				// placeholder, so the next call tries again.
				final Bitmap loaded = load(url);
				if (loaded != null) {
					memoryCache.put(url, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The bitmap is applied only if this view still wants this URL when the
						// post runs.
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** 文件缓存里有就读文件，否则下载到文件缓存再读 */
	private Bitmap load(String url) {
		// The file name is the decimal hash code of the URL, so the same URL always maps to the
		// same file, and an existing file is taken as a complete copy.
		File file = new File(FileManager.getSaveFilePath(), String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				download(url, file);
			} catch (Exception e) {
				// Any failure removes the target file so that a later call retries the download.
				file.delete();
				return null;
			}
		}
		return ImageUtil.decodeBitmap(file.getPath());
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		// Any response code other than 200 throws, and the exception ends up in load's catch.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + con.getResponseCode());
		}
		// The data is written to a .tmp file and renamed only after the full copy, so the final
		// name never points at a partial download.
		File part = new File(file.getPath() + ".tmp");
		InputStream in = con.getInputStream();
		FileOutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
			con.disconnect();
		}
		if (!part.renameTo(file)) {
			throw new Exception("rename " + part);
		}
	}
}
