/*
 * Wraps the Umeng ShareAction to share a title, text, target link and image. It can either open a
 * five-platform share board or post to a list of platforms one after another. A constructor builds
 * the shareAction field that every later share reuses, so it must run before showAllPlatform or
 * postShare. For a list, postShare stores it in mPlatforms and shares to its head. The listener's
 * result and error callbacks then drop the head and call postShare again until the list is empty,
 * and finally send a broadcast.
 */
package com.lanvilor.travel.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lanvilor.travel.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class UmengShare {
	private Activity activity;
	private ShareAction shareAction;
	/**
	 * Stays null when the resource-id constructor is used, which is how postShare chooses between
	 * a remote and a local image.
	 */
	private String imgUrl_remote = null;
	private int imgUrl_local;
	private String title;
	private String summary;
	/**
	 * Non-null only while a postShare chain runs; the listener reads it to tell a chained share
	 * from a single one.
	 */
	private List<SHARE_MEDIA> mPlatforms;
	public UmengShare(Activity activity, String titleString, String text, int imgUrl, String targetUrl){
		this.activity = activity;
		this.imgUrl_local = imgUrl;
		String _text = null;
		// Text longer than 50 characters is cut to its first 51 plus "...", so a 60-character text
		// becomes 54 characters. text must not be null because its length is read.
		if(text.length() > 50) _text = text.substring(0, 51) + "...";
		else _text = text;
		setShareContent(titleString, _text, imgUrl, targetUrl);	
	}
		
	public UmengShare(Activity activity, String titleString, String text, String imgUrl, String targetUrl){
		this.activity = activity;
		this.imgUrl_remote = imgUrl;
		this.summary = text;
		this.title = titleString;
		String _text = null;
		if(text.length() > 50) _text = text.substring(0, 51) + "...";
		else _text = text;
		setShareContent(titleString, _text, imgUrl, targetUrl);	
	}
		
	/**
	 * Builds the ShareAction used by both the board and postShare, passing the string image
	 * straight to UMImage.
	 */
	private void setShareContent(String title, String text, String imgUrl, String targetUrl){
		shareAction=new ShareAction(activity);		
		shareAction.withText(text)
		.withTitle(title)
		.withTargetUrl(targetUrl)
		.withMedia(new UMImage(activity, imgUrl));	
	}
	
	/**
	 * Decodes the resource id into a bitmap to use as the shared image.
	 */
	private void setShareContent(String title, String text, int imgUrl, String targetUrl){
		shareAction=new ShareAction(activity);		
		shareAction.withText(text)
		.withTitle(title)
		.withTargetUrl(targetUrl)
		.withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), imgUrl)));	
	}
	
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showShareResult(platform, " 分享成功");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancelling ends a postShare chain too.
			mPlatforms = null;
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if(t != null){
				t.printStackTrace();
			}
			showShareResult(platform, " 分享失败");
		}
		
		private void showShareResult(SHARE_MEDIA platform, String string){
			// Any platform outside the five below leaves this empty, so the toast shows only the
			// status text.
			String type = "";
			if(SHARE_MEDIA.QZONE.equals(platform)){
				type = "QQ空间";
			}else if(SHARE_MEDIA.SINA.equals(platform)){
				type = "新浪微博";
			}else if(SHARE_MEDIA.QQ.equals(platform)){
				type = "QQ";
			}else if(SHARE_MEDIA.WEIXIN.equals(platform)){
				type = "微信";
			}else if(SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
				type = "微信朋友圈";
			}
			// Outside a chain, only a toast is shown.
			if(mPlatforms == null){
				Toast.makeText(activity, type + string, Toast.LENGTH_SHORT).show();
			}else{
				// Drops the platform just handled. The stored list is the caller's own, so it is
				// shortened in place and must support remove(0).
				mPlatforms.remove(0);
				// With [QZONE, SINA], QZONE finishing leaves [SINA], which is posted next; SINA
				// finishing empties the list and ends the chain.
				if(mPlatforms.size() > 0){
					postShare(mPlatforms);
				}else{
					// The chain is over, so a later share from the board is a single one again.
					mPlatforms = null;
					// Signals the end of the chain with a broadcast whose action is a fixed
					// string.
					Intent intent=new Intent();
					intent.setAction("27");
					activity.sendBroadcast(intent);
				}
				Toast.makeText(activity, type + string, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
     * 显示所有平台
     */
	public void showAllPlatform(){
		// Sets the platforms offered and their order on the board; each one has a branch in the
		// click listener below.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
				   {
				       SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
				   };
		ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
			
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {    
				// QQ-based and WeChat-based targets check that the client is installed and show a
				// toast instead of sharing when it is not; Sina shares without a check.
				if(SHARE_MEDIA.QZONE.equals(share_media)){
					if(isQQClientAvailable(activity)){
						shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
					}else{
						Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
					}
				}else if(SHARE_MEDIA.SINA.equals(share_media)){
					// For Sina, the image is replaced with the bundled about-logo drawable.
					shareAction.setPlatform(SHARE_MEDIA.SINA)
					.withTitle(title)
					.withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.aboutlogo)))
					.setCallback(umShareListener).share();
				}else if(SHARE_MEDIA.QQ.equals(share_media)){
					if(isQQClientAvailable(activity)){
						shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();	
					}else{
						Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
					}
				}else if(SHARE_MEDIA.WEIXIN.equals(share_media)){
					if(isWeixinAvilible(activity)){
						shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withTitle(title).setCallback(umShareListener).share();
					}else{
						Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}else if(SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)){
					if(isWeixinAvilible(activity)){
						shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(title).setCallback(umShareListener).share();
					}else{
						Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// This ShareAction only opens the board; the share itself goes through the field built in
		// the constructor.
		new ShareAction(activity).setShareboardclickCallback(shareBoardlistener)
		.setDisplayList( displaylist).setListenerList(umShareListener).open();
	}
	
	/**
	 * 立即分享给指定的社交平台
	 */
	public void postShare(List<SHARE_MEDIA> list){
		// An empty list does nothing and leaves mPlatforms as it was.
		if(list.size() > 0){
			mPlatforms = list;
			
			UMImage image = null;
			// The remote URL wins when set; otherwise the local resource id is decoded.
			if(imgUrl_remote != null){
				image = new UMImage(activity, imgUrl_remote);
			}else{
				image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), imgUrl_local));
			}
			
			if(SHARE_MEDIA.QZONE.equals(list.get(0))){
				shareAction.setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(umShareListener).share();
			}else if(SHARE_MEDIA.SINA.equals(list.get(0))){
				shareAction.setPlatform(SHARE_MEDIA.SINA)
				.withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.aboutlogo)))
				.setCallback(umShareListener).share();
			}else{
				// Any head other than QZONE or SINA, including QQ and WEIXIN, is shared to
				// WEIXIN_CIRCLE.
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(title).withMedia(image).setCallback(umShareListener).share();
			}
			
		}
	}
	
	//判断是否安装微信客户端
	public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact package-name match; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

	// 判断qq是否可用  
    public static boolean isQQClientAvailable(Context context) {  
        // Same scan as isWeixinAvilible, with a different package name.
        final PackageManager packageManager = context.getPackageManager();  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
                String pn = pinfo.get(i).packageName;  
                if (pn.equals("com.tencent.mobileqq")) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    } 
	
}
