/* Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, String url) {
		throw new UnsupportedOperationException("not yet");
	}

	public UMImage(Context context, Bitmap bitmap) {
		throw new UnsupportedOperationException("not yet");
	}
}
