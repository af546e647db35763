/*
 * Covers switching, adding and deleting a member's channels from the Mine tab and the channel list
 * screen. Before each test the preferences hold member 1001 logged in on channel 11. Tests reach
 * the screens through the Mine tab's rows, wait for a given number of channel rows, and read the
 * member's channel ids back from the test server's store to see what a change left there.
 */
package com.lanvilor.travel.personal;

import static com.lanvilor.travel.login.AccountRegisterTest.channelCode;
import static com.lanvilor.travel.login.AccountRegisterTest.scan;
import static com.lanvilor.travel.login.AccountRegisterTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.ChannelListActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ChannelTest extends AppTest {

	@Before
	public void loggedIn() {
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true)
				.putString("user_id", "1001").putString("user_phone", "13800000001").putString("password", "travel123")
				.putString("site_id", "11").putString("site_name", "阳光专线").putString("qRCode", "0100000011")
				.putString("customerTelphone", "400-800-0011").commit();
	}

	/** The Mine tab's row ID tapped: the screen it opens. */
	private static <T extends Activity> T fromMineTab(MainActivity main, int id) {
		main.findViewById(R.id.radioButton_scenicspots).performClick();
		// Idling lets the tab switch finish before the row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	/** Waits for the channel list of SCREEN to show and returns its names. */
	private static List<String> channels(Activity screen, int count) {
		ListView list = screen.findViewById(R.id.lv_channel);
		// Waits until exactly COUNT rows exist before reading their texts.
		waitUntil(() -> list.getChildCount() == count);
		return texts(list);
	}

	private static List<String> memberSites() {
		// The member's sites field is a JSON array of channel id strings.
		return Arrays.asList(new Gson().fromJson(
				server.store.find("members", "member_id", "1001").get("sites"), String[].class));
	}

	@Test
	public void switchTheCurrentChannelAndTheHomeTabFollows() {
		MainActivity main = open(MainActivity.class);
		// On channel 11 the home tab shows its link area.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_link_area).getVisibility());
		Activity screen = fromMineTab(main, R.id.ll_switch_channel);
		assertEquals(Arrays.asList("阳光专线", "欢乐商超"), channels(screen, 2));
		ListView list = screen.findViewById(R.id.lv_channel);
		// The current channel's row hides its check area, so only another channel can be chosen.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linearLayout_shop_child_check).getVisibility());

		list.getChildAt(1).findViewById(R.id.iv_channel_check).performClick();
		assertEquals("切换成功", tap(screen.findViewById(R.id.tv_channel_confirm)));
		assertTrue(screen.isFinishing());
		assertEquals("12", prefs().getString("site_id", ""));
		assertEquals("欢乐商超", prefs().getString("site_name", ""));
		assertEquals("0200000012", prefs().getString("qRCode", ""));
		assertEquals("400-800-0012", prefs().getString("customerTelphone", ""));
		// After switching to channel 12, the home tab shows its scroll view and hides the link
		// area.
		waitUntil(() -> main.findViewById(R.id.pull_refresh_scrollview).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.ll_link_area).getVisibility() == View.GONE);
	}

	@Test
	public void addAChannelByItsCodeAndTheChannelListShowsIt() {
		// Built with a controller so that pause and resume can rerun the list's reload after the
		// scan.
		ActivityController<ChannelListActivity> controller = Robolectric.buildActivity(ChannelListActivity.class).setup();
		ChannelListActivity list = controller.get();
		channels(list, 2);
		list.findViewById(R.id.rl_right).performClick();
		Intent scanning = shadowOf(list).getNextStartedActivity();
		CaptureActivity capture = open(scanning);
		scan(capture, channelCode("13"));
		assertEquals("添加成功", waitForToast());
		assertTrue(capture.isFinishing());
		// The capture screen's result reaches the list screen only when passed back like this.
		shadowOf(list).receiveResult(scanning, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		controller.pause().resume();
		assertEquals(Arrays.asList("阳光专线", "欢乐商超", "海岛专线"), channels(list, 3));
	}

	@Test
	public void theServerAddsOnlyARealChannelTheMemberHasNotGot() {
		MainActivity main = open(MainActivity.class);
		// A site that does not exist, a real site with another site's code, and a channel the
		// member already has: each is refused, the scan screen closes cancelled, and the member
		// keeps 11 and 12.
		for (String code : new String[] {"siteId=14&qRCode=0100000014", "siteId=13&qRCode=0200000012", channelCode("11")}) {
			CaptureActivity capture = fromMineTab(main, R.id.ll_add_channel);
			scan(capture, code);
			assertEquals(code.equals(channelCode("11")) ? "您已添加过该渠道" : "无效的渠道二维码", waitForToast());
			assertTrue(capture.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
			ShadowToast.reset();
		}
		assertEquals(Arrays.asList("11", "12"), memberSites());
	}

	@Test
	public void deleteAChannelButNotTheCurrentOne() {
		Activity screen = fromMineTab(open(MainActivity.class), R.id.ll_del_channel);
		assertEquals(Arrays.asList("阳光专线", "欢乐商超"), channels(screen, 2));
		ListView list = screen.findViewById(R.id.lv_channel);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linearLayout_shop_child_check).getVisibility());

		// Deleting channel 12 leaves one row on screen and only 11 on the server.
		list.getChildAt(1).findViewById(R.id.iv_channel_check).performClick();
		assertEquals("删除成功", tap(screen.findViewById(R.id.tv_channel_confirm)));
		assertEquals(Arrays.asList("阳光专线"), channels(screen, 1));
		assertEquals(Arrays.asList("11"), memberSites());
	}
}
