package com.lanvilor.travel.login;

import static com.lanvilor.travel.login.AccountRegisterTest.tap;
import static com.lanvilor.travel.login.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.ChannelListActivity;
import com.lanvilor.travel.login.activity.LoginActivity;

import org.junit.Test;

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

		assertEquals("请选择参团渠道", tap(channels.findViewById(R.id.tv_channel_confirm)));
		list.getChildAt(1).findViewById(R.id.iv_channel_check).performClick();
		channels.findViewById(R.id.tv_channel_confirm).performClick();
		assertEquals(MainActivity.class.getName(), waitForStart(channels).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(prefs().getBoolean("channelLoginState", false));
		assertEquals("12", prefs().getString("site_id", ""));
		assertEquals("欢乐商超", prefs().getString("site_name", ""));
		assertEquals("0200000012", prefs().getString("qRCode", ""));
		assertEquals("400-800-0012", prefs().getString("customerTelphone", ""));
	}
}
