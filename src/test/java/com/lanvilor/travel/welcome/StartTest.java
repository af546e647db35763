/*
 * Drives the splash, guide and login start screens, with prefs and the test server shared by every
 * screen within a test. The first test starts the splash twice: the first start leads to the
 * guide, whose skip button opens login and writes the "first" preference, so the second start
 * opens login directly. The other tests change the version-check reply or drop the network, then
 * use movesOnAfter to check that each case gives its own toast and still reaches the guide.
 */
package com.lanvilor.travel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoStraightToLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		// The intent the splash started next; its class name tells which screen follows.
		Intent next = waitForStart(welcome);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = open(next);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		// Page index 2 is the third page, so the third radio button must follow the pager.
		pager.setCurrentItem(2);
		assertTrue(guide.<android.widget.RadioButton>findViewById(R.id.radioButton2).isChecked());
		guide.findViewById(R.id.tv_jump).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(guide).getComponent().getClassName());
		// The default true is only returned if nothing was written, so false proves the guide
		// stored it.
		assertFalse(prefs().getBoolean("first", true));

		WelcomeActivity again = open(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), waitForStart(again).getComponent().getClassName());
	}

	/** Starts the app, waits for TOAST, lets the splash's two seconds pass and returns the screen it opens. */
	private static String movesOnAfter(String toast) {
		// Cleared so the toast wait cannot pick up one left by an earlier start;
		// aRefusedOrBrokenVersionReplyStillMovesOn calls this twice.
		ShadowToast.reset();
		WelcomeActivity welcome = open(WelcomeActivity.class);
		assertEquals(toast, waitForToast());
		// Moves the main looper's clock on two seconds so the splash's delayed step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return waitForStart(welcome).getComponent().getClassName();
	}

	@Test
	public void aFailedVersionCheckStillMovesOn() {
		answer("versionUpdate", null);
		assertEquals(GuideActivity.class.getName(), movesOnAfter("网络请求失败，请稍后重试"));
	}

	@Test
	public void aRefusedOrBrokenVersionReplyStillMovesOn() {
		// Status "1" shows the server's result text; status "0" with no data must give the
		// data-error toast.
		answer("versionUpdate", "{\"resultStatus\":\"1\",\"result\":\"查询失败\"}");
		assertEquals(GuideActivity.class.getName(), movesOnAfter("查询失败"));
		answer("versionUpdate", "{\"resultStatus\":\"0\"}");
		assertEquals(GuideActivity.class.getName(), movesOnAfter("数据异常，请稍后重试"));
	}

	@Test
	public void withoutANetworkTheSplashSaysSoAndMovesOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app treats the phone as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(GuideActivity.class.getName(), movesOnAfter("当前网络不可用,请检查网络设置"));
	}
}
