/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): only the
 * members the app calls. open() shows a plain board of the display list and hands the tapped
 * platform to the board listener; share() stands in for the platform's app: it records what was
 * set and answers the callback as the platform would, on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

	/** One share as the platform received it. */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String text;
		public final String title;
		public final String targetUrl;
		public final UMImage image;

		Share(ShareAction action) {
			platform = action.platform;
			text = action.text;
			title = action.title;
			targetUrl = action.targetUrl;
			image = action.image;
		}
	}

	/** Every share handed to a platform, in order. */
	public static final List<Share> SHARES = new ArrayList<Share>();

	/** When set, the platform answers with this error instead of success. */
	public static Throwable failure;

	private final Activity activity;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage image;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.callback = listener;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.displayList = platforms;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		this.boardListener = listener;
		return this;
	}

	/** The share board: one row per platform of the display list. */
	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = name(displayList[i]);
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (boardListener != null) {
							boardListener.onclick(new SnsPlatform(), displayList[which]);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void share() {
		SHARES.add(new Share(this));
		final SHARE_MEDIA to = platform;
		final UMShareListener listener = callback;
		final Throwable error = failure;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onResult(to);
				} else {
					listener.onError(to, error);
				}
			}
		});
	}

	private static String name(SHARE_MEDIA media) {
		switch (media) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case SINA:
			return "新浪微博";
		case QQ:
			return "QQ";
		default:
			return "QQ空间";
		}
	}
}
