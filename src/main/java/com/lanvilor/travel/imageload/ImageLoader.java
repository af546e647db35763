package com.lanvilor.travel.imageload;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context) {
		throw new UnsupportedOperationException("not yet");
	}

	public void displayImage(String url, ImageView imageView, int placeholder) {
		throw new UnsupportedOperationException("not yet");
	}
}
