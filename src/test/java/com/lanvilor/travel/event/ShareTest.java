/*
 * Drives the share board of the event page. Tapping the share button opens a dialog listing five
 * platforms. Picking one either shows an install notice when the needed app is missing, or sends
 * through ShareAction and toasts the platform name with a success or failure word.
 * ShareAction.SHARES collects the sends these tests inspect, and ShareAction.failure makes sends
 * fail; both are static, so noSharesYet resets them before each test. An app counts as installed
 * once it is added to the shadow package manager.
 */
package com.lanvilor.travel.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.share.UmengShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShareTest extends EventScreens {

	@Before
	public void noSharesYet() {
		ShareAction.SHARES.clear();
		ShareAction.failure = null;
	}

	/** Installs the app PACKAGENAME on the device, as a phone with it would have. */
	private static void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** Taps 分享, then PLATFORM on the board; returns the board's rows. */
	private static List<String> share(EventActivity page, String platform) {
		// Clears earlier toasts so that a latest-toast check right after this call can only see
		// what this tap produced.
		ShadowToast.reset();
		page.findViewById(R.id.rl_right).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = board.getListView();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(rows.getAdapter().getItem(i).toString());
		}
		// The rows are collected before the click so callers can also assert their order; the
		// click index is PLATFORM's position on the board, so 微信 is row 0.
		shadowOf(board).clickOnItem(names.indexOf(platform));
		return names;
	}

	@Test
	public void withWeChatInstalledThePageIsSharedToWeChat() throws Exception {
		install("com.tencent.mm");
		Intent banner = bannerIntent("1", "日本赏樱季");
		EventActivity page = open(banner);
		assertEquals("[微信, 微信朋友圈, 新浪微博, QQ, QQ空间]", share(page, "微信").toString());
		assertEquals("微信 分享成功", waitForToast());
		ShareAction.Share sent = ShareAction.SHARES.get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, sent.platform);
		assertEquals("樱花季限定线路，早订早优惠", sent.text);
		assertEquals("日本赏樱季", sent.title);
		assertEquals(banner.getStringExtra("shareURL"), sent.targetUrl);
		assertEquals(banner.getStringExtra("pic"), sent.image.url);
	}

	@Test
	public void eachPlatformNeedsItsAppAndItsAnswerIsShownWithItsName() throws Exception {
		// Three runs of ten characters and then four more make 34 in all, so the shared text must
		// be cut to the first 30 followed by "...".
		String dec = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出的字";
		EventActivity page = open(bannerIntent("1", "日本赏樱季").putExtra("dec", dec));
		share(page, "微信");
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
		share(page, "微信朋友圈");
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
		share(page, "QQ");
		assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
		share(page, "QQ空间");
		assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
		// None of the four app-bound platforms sent anything, because neither WeChat nor QQ is
		// installed at this point.
		assertTrue(ShareAction.SHARES.isEmpty());

		// Weibo needs no app and always sends the app's logo
		share(page, "新浪微博");
		assertEquals("新浪微博 分享成功", waitForToast());
		ShareAction.Share weibo = ShareAction.SHARES.get(0);
		assertEquals(dec.substring(0, 30) + "...", weibo.text);
		assertNull(weibo.image.url);
		assertTrue(weibo.image.bitmap.sameAs(BitmapFactory.decodeResource(page.getResources(), R.drawable.aboutlogo)));

		install("com.tencent.mobileqq");
		// With QQ now installed the send is attempted, and the failure that has been set turns its
		// answer into the failure notice.
		ShareAction.failure = new RuntimeException("refused");
		share(page, "QQ空间");
		assertEquals("QQ空间 分享失败", waitForToast());

		ShareAction.failure = null;
		page = open(bannerIntent("1", "日本赏樱季").putExtra("dec", ""));
		share(page, "QQ");
		assertEquals("QQ 分享成功", waitForToast());
		// Index 2 because the Weibo send is 0 and the failed QQ空间 send still counts as 1; the
		// empty description is replaced by a fixed text.
		assertEquals("沃尔沃二千万惹我", ShareAction.SHARES.get(2).text);
	}

	@Test
	public void afterAChainOfSharesTheBoardSharesOnceMore() throws Exception {
		EventActivity page = open(bannerIntent("1", "日本赏樱季"));
		UmengShare share = new UmengShare(page, "日本赏樱季", "樱花季限定线路", "pic", "url");
		// postShare is given a one-platform list and sends straight to Weibo; the list is a
		// modifiable copy, since List.of alone cannot be changed.
		share.postShare(new ArrayList<>(List.of(SHARE_MEDIA.SINA)));
		assertEquals("新浪微博 分享成功", waitForToast());
		ShadowToast.reset();
		share.showAllPlatform();
		// Row 2 is 新浪微博 in the board order 微信, 微信朋友圈, 新浪微博, QQ, QQ空间, so a second Weibo send
		// through the board makes two recorded sends.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("新浪微博 分享成功", waitForToast());
		assertEquals(2, ShareAction.SHARES.size());
	}
}
