/* Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	public ShareAction(Activity activity) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction withText(String text) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction withTitle(String title) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction withTargetUrl(String url) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction withMedia(UMImage image) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction setCallback(UMShareListener listener) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		throw new UnsupportedOperationException("not yet");
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		throw new UnsupportedOperationException("not yet");
	}

	public void open() {
		throw new UnsupportedOperationException("not yet");
	}

	public void share() {
		throw new UnsupportedOperationException("not yet");
	}
}
