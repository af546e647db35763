/*
 * Drives the channel-choice screen that follows a password login, using member 13800000001's data
 * on the test server. The first test logs in and waits for the two channel rows. It then picks the
 * second row and expects the main screen and that channel's fields in the preferences. The second
 * test opens the screen directly with a stored user id and forces the list reload, which runs on
 * pause and resume, to fail in two ways.
 */
package com.lanvilor.travel.login;

import static com.lanvilor.travel.login.AccountRegisterTest.tap;
import static com.lanvilor.travel.login.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.ChannelListActivity;
import com.lanvilor.travel.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AccountChannelTest extends AppTest {

	@Test
	public void afterLogInChooseOneOfTheMembersChannels() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_user_name, "13800000001");
		type(login, R.id.et_pwd, "travel123");
		login.findViewById(R.id.login_btn).performClick();
		ChannelListActivity channels = open(waitForStart(login));
		ListView list = channels.findViewById(R.id.lv_channel);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("返回", "参团渠道", "添加", "请选择您的参团渠道", "阳光专线", "欢乐商超", "确定"),
				texts(channels.getWindow().getDecorView()));

		// Confirming before any row is checked only raises a prompt toast; no screen starts yet.
		assertEquals("请选择参团渠道", tap(channels.findViewById(R.id.tv_channel_confirm)));
		// Row 1 is 欢乐商超, the second name in the texts above, so site 12's fields are what the
		// preferences must hold afterwards.
		list.getChildAt(1).findViewById(R.id.iv_channel_check).performClick();
		channels.findViewById(R.id.tv_channel_confirm).performClick();
		assertEquals(MainActivity.class.getName(), waitForStart(channels).getComponent().getClassName());
		// Reaching the main screen also finishes the login screen left under the channel list.
		assertTrue(login.isFinishing());
		assertTrue(prefs().getBoolean("channelLoginState", false));
		assertEquals("12", prefs().getString("site_id", ""));
		assertEquals("欢乐商超", prefs().getString("site_name", ""));
		assertEquals("0200000012", prefs().getString("qRCode", ""));
		assertEquals("400-800-0012", prefs().getString("customerTelphone", ""));
	}

	@Test
	public void aReloadThatFailsOrBreaksEmptiesTheListAndClosesTheDialog() {
		prefs().edit().putString("user_id", "1001").commit();
		ActivityController<ChannelListActivity> screen = Robolectric.buildActivity(ChannelListActivity.class).setup();
		ListView list = screen.get().findViewById(R.id.lv_channel);
		waitUntil(() -> list.getChildCount() == 2);

		// With no reply for appSiteList, the reload reports a network failure and the rows shown
		// before are cleared.
		answer("appSiteList", null);
		ShadowToast.reset();
		screen.pause().resume();
		assertEquals("网络请求失败，请稍后重试", waitForToast());
		waitUntil(() -> true);
		assertEquals(0, list.getChildCount());

		// A successful status whose only site carries nothing but its id is reported as bad data,
		// and the loading dialog is still closed.
		answer("appSiteList", "{\"resultStatus\":\"0\",\"result\":[{\"siteId\":\"11\"}]}");
		ShadowToast.reset();
		screen.pause().resume();
		assertEquals("数据异常，请稍后重试", waitForToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
