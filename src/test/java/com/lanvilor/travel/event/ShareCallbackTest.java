/*
 * Checks that the WeChat and Weibo share-callback screens are declared in the app's manifest, the
 * WeChat one exported so the outside app can start it, and that each screen finishes itself once
 * it has been created, started and resumed.
 */
package com.lanvilor.travel.event;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.share.WBShareActivity;
import com.lanvilor.travel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareCallbackTest extends AppTest {

	@Test
	public void theWeChatAndWeiboCallbackScreensAreDeclaredAndCloseOnOpening() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		// WeChat calls <package>.wxapi.WXEntryActivity from outside the app
		assertTrue(pm.getActivityInfo(new ComponentName(app, app + ".wxapi.WXEntryActivity"), 0).exported);
		// getActivityInfo throws NameNotFoundException for an undeclared component, so this call
		// alone asserts that the Weibo screen is declared. Unlike the WeChat screen, its export
		// flag is not checked.
		pm.getActivityInfo(new ComponentName(app, WBShareActivity.class.getName()), 0);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
	}
}
