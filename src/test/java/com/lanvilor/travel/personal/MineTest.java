/*
 * Robolectric tests of the main screen's Mine tab: the tab's stored name and photo, the screens
 * its rows start, and the invite-code, download and about screens. mineTab seeds the preferences
 * with a logged-in member and opens the tab. tap clicks a row and hands back the intent it
 * started. colour, near and waitForPicture let the other tests wait for a picture that loads in
 * the background and check its colour without exact pixel equality, because JPEG compression
 * shifts colours slightly. ProfileTest reuses these static helpers.
 */
package com.lanvilor.travel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.personal.activity.AboutActivity;
import com.lanvilor.travel.personal.activity.DelChannelActivity;
import com.lanvilor.travel.personal.activity.ImageLoadActivity;
import com.lanvilor.travel.personal.activity.NewTouristListActivity;
import com.lanvilor.travel.personal.activity.SwitchChannelActivity;
import com.lanvilor.travel.personal.activity.UserInfoActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTest {

	/** Member 1001 logged in on channel 12 with PHOTO, the main screen on its Mine tab. */
	static ActivityController<MainActivity> mineTab(String photo) {
		// commit() writes synchronously, so every value is stored before MainActivity is built and
		// reads it during setup.
		prefs().edit().putBoolean("first", false).putBoolean("loginState", true)
				.putBoolean("channelLoginState", true).putString("user_id", "1001")
				.putString("user_name", "张三").putString("user_phone", "13800000001")
				.putString("user_photo", photo).putString("site_id", "12").putString("site_name", "欢乐商超")
				.putString("qRCode", "0200000012").putString("customerTelphone", "400-800-0012").commit();
		// setup() runs create, start and resume, so the activity is on screen before the radio
		// button is clicked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.radioButton_scenicspots)).performClick();
		// Runs the work the click posted to the main looper, so the tab's rows are in place when
		// the caller looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps row ROW of the tab and returns the intent it starts. */
	static Intent tap(MainActivity main, int row) {
		// The intent queue is only filled if the row's click handler starts an activity
		// synchronously.
		main.findViewById(row).performClick();
		// Each call takes the next intent off the shadow's queue, so consecutive taps each return
		// their own intent. It is null if nothing was started.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The colour at the middle of the picture VIEW shows. */
	static int colour(ImageView view) {
		// The cast throws unless the view holds a BitmapDrawable, which is why waitForPicture
		// checks the type before it calls this.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The mask drops the alpha byte, so 0xff336699 compares as 0x336699.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
	}

	/** Waits until VIEW shows a picture of about colour RGB. */
	static void waitForPicture(ImageView view, int rgb) {
		// The condition is polled because the picture arrives asynchronously; the instanceof test
		// keeps colour's cast from throwing while a placeholder drawable is still shown.
		waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && near(rgb, colour(view)));
	}

	/** Whether two colours differ by little more than a JPEG makes them. */
	static boolean near(int a, int b) {
		// The shifts 0, 8 and 16 step through blue, green and red in turn. Alpha is never
		// compared.
		for (int shift = 0; shift < 24; shift += 8) {
			// Any channel more than 12 apart fails. For example, 0x336699 and 0x34689a differ by
			// 1, 2 and 1 and pass, while 0x336699 and 0x336680 differ by 25 in blue and fail.
			if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 12) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void theTabShowsTheStoredNameAndPhotoAndItsRowsOpenTheirScreens() {
		// An empty photo address is expected to show the default head drawable, as the next
		// assertions check.
		ActivityController<MainActivity> controller = mineTab("");
		MainActivity main = controller.get();
		ImageView head = main.findViewById(R.id.mine_user_head);
		TextView name = main.findViewById(R.id.mine_user_name);
		assertEquals(R.drawable.personne_icon_default, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals("张三", name.getText().toString());
		// Each row holds a view id, the activity its tap must start, and the "type" extra it must
		// carry. A null expects no extra, because getStringExtra returns null when the key is
		// absent. Invite code and download start the same activity and differ only by "1" and "0".
		Object[][] rows = { { R.id.ll_user_info, UserInfoActivity.class, null },
				{ R.id.ll_tour, NewTouristListActivity.class, null }, { R.id.ll_add_channel, CaptureActivity.class, "1" },
				{ R.id.ll_switch_channel, SwitchChannelActivity.class, null },
				{ R.id.ll_del_channel, DelChannelActivity.class, null }, { R.id.ll_invite_code, ImageLoadActivity.class, "1" },
				{ R.id.ll_dowm_load, ImageLoadActivity.class, "0" }, { R.id.ll_about_info, AboutActivity.class, null } };
		for (Object[] row : rows) {
			Intent intent = tap(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			assertEquals(row[2], intent.getStringExtra("type"));
		}

		// a name and a photo stored meanwhile show on return to the tab
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// PNG is lossless, so the photo keeps exactly this colour and the later near() check has
		// full margin.
		photo.eraseColor(0xff336699);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.store.putFile("photo_1001_mine.png", png.toByteArray());
		prefs().edit().putString("user_name", "张三丰")
				.putString("user_photo", server.base() + "/files/photo_1001_mine.png").commit();
		// Pausing and resuming is what makes the tab re-read the changed name and photo address.
		controller.pause().resume();
		assertEquals("张三丰", name.getText().toString());
		// The name is checked at once, but the photo has to be fetched from the server first, so
		// its check waits.
		waitForPicture(head, 0x336699);
	}

	@Test
	public void theInviteCodeIsTheChannelsPictureAndTheDownloadTheAppsOne() {
		MainActivity main = mineTab("").get();
		ImageLoadActivity invite = open(tap(main, R.id.ll_invite_code));
		assertEquals(Arrays.asList("返回", "我的邀请码", "扫描二维码，加入欢乐商超"), texts(invite.getWindow().getDecorView()));
		ImageView picture = invite.findViewById(R.id.load_img);
		// The invite picture is fetched asynchronously, so the check waits until its middle pixel
		// reaches the expected colour.
		waitForPicture(picture, 0x1565c0);

		ImageLoadActivity download = open(tap(main, R.id.ll_dowm_load));
		assertEquals(Arrays.asList("返回", "下载APP", "扫描二维码，下载景典旅游宝"), texts(download.getWindow().getDecorView()));
		ImageView app = download.findViewById(R.id.load_img);
		waitForPicture(app, 0xc62828);
		download.findViewById(R.id.rl_back).performClick();
		// Back only finishes the screen, so isFinishing is checked rather than a new intent.
		assertTrue(download.isFinishing());
	}

	@Test
	public void aboutShowsTheAppsVersion() {
		AboutActivity about = open(tap(mineTab("").get(), R.id.ll_about_info));
		// The assertion lists the about screen's texts in view order: back, title, app name and
		// version label.
		assertEquals(Arrays.asList("返回", "关于我们", "景典旅游宝", "版本号：V1.0"), texts(about.getWindow().getDecorView()));
		about.findViewById(R.id.rl_back).performClick();
		assertTrue(about.isFinishing());
	}
}
