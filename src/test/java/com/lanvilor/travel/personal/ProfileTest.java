/*
 * Robolectric tests of the member profile screen opened from the Mine tab: editing and saving the
 * name, replacing the photo from the camera or the gallery, a failed upload, and logging out. Each
 * test enters through MineTest.mineTab and tap, then drives UserInfoActivity and checks the
 * outcome in two places: the local preferences and the fake server's members table. Gallery is a
 * content provider registered under the "media" authority so that a gallery pick can resolve to a
 * file on disk. choose and uploaded wrap the photo menu and the wait for the asynchronous upload.
 */
package com.lanvilor.travel.personal;

import static com.lanvilor.travel.personal.MineTest.colour;
import static com.lanvilor.travel.personal.MineTest.mineTab;
import static com.lanvilor.travel.personal.MineTest.near;
import static com.lanvilor.travel.personal.MineTest.tap;
import static com.lanvilor.travel.personal.MineTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.personal.activity.UserInfoActivity;
import com.lanvilor.travel.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/**
	 * Reads one column of member 1001's row in the fake server. get(key) is null for a missing
	 * column, so the call then throws.
	 */
	private static String member(String key) {
		return server.store.find("members", "member_id", "1001").get(key).getAsString();
	}

	@Test
	public void editingTheNameRenamesTheMemberAndTheTabShowsItOnReturn() {
		ActivityController<MainActivity> main = mineTab("");
		UserInfoActivity profile = open(tap(main.get(), R.id.ll_user_info));
		// Before Edit is pressed, the screen lists an edit action and a logout row, and the name
		// field is disabled.
		assertEquals(Arrays.asList("返回", "基本资料", "编辑", "头像", "用户名", "张三", "手机号", "13800000001", "退出登录"),
				texts(profile.getWindow().getDecorView()));
		EditText name = profile.findViewById(R.id.et_user_name);
		assertFalse(name.isEnabled());
		profile.findViewById(R.id.rl_right).performClick();
		assertTrue(name.isEnabled());
		assertTrue(profile.findViewById(R.id.iv_user_head_click).isShown());
		// Edit mode swaps the edit action and the logout row for a save button. It also enables
		// the name field and shows the clickable head image.
		assertEquals(Arrays.asList("返回", "基本资料", "头像", "用户名", "张三", "手机号", "13800000001", "保存"),
				texts(profile.getWindow().getDecorView()));

		// The padding tests that the name is trimmed before saving, since both stores must hold it
		// without spaces.
		name.setText(" 张三丰 ");
		profile.findViewById(R.id.tv_save).performClick();
		// The toast is awaited because it only follows the server's reply.
		assertEquals("个人资料修改成功!", waitForToast());
		assertEquals("张三丰", prefs().getString("user_name", ""));
		assertEquals("张三丰", member("memberName"));
		assertFalse(name.isEnabled());
		assertTrue(profile.findViewById(R.id.rl_back_login).isShown());
		assertFalse(profile.findViewById(R.id.tv_save).isShown());
		profile.findViewById(R.id.rl_back).performClick();
		// The tab only shows the new name after a pause and resume, the same route MineTest uses
		// for changes stored meanwhile.
		main.pause().resume();
		assertEquals("张三丰", main.get().<TextView>findViewById(R.id.mine_user_name).getText().toString());
	}

	@Test
	public void anEmptyNameIsRefusedAndSoIsAMemberTheServerDoesNotKnow() {
		UserInfoActivity profile = open(tap(mineTab("").get(), R.id.ll_user_info));
		profile.findViewById(R.id.rl_right).performClick();
		EditText name = profile.findViewById(R.id.et_user_name);
		name.setText("  ");
		profile.findViewById(R.id.tv_save).performClick();
		// The blank name is refused without a server call, so the toast is already there and is
		// read directly instead of being awaited.
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());

		// Member 1099 is not in the fake server, so the next save reaches the server and is
		// refused there.
		prefs().edit().putString("user_id", "1099").commit();
		name.setText("王五");
		// Clearing the earlier toast keeps waitForToast from returning the blank-name message.
		ShadowToast.reset();
		profile.findViewById(R.id.tv_save).performClick();
		assertEquals("用户不存在", waitForToast());
		assertEquals("张三", prefs().getString("user_name", ""));
		// After the refusal the stored name is unchanged and the screen stays in edit mode.
		assertTrue(profile.findViewById(R.id.tv_save).isShown());
	}

	/** Stands in for the phone's gallery: the picture it hands back has its file in _data. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider itself. The test sets the file path here
		 * before the gallery result is delivered.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI or projection, answers with one row holding only the
			// DATA column set to path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the photo, then CHOICE in the menu it opens, and returns what that starts. */
	private static ShadowActivity.IntentForResult choose(UserInfoActivity profile, int choice) {
		profile.findViewById(R.id.iv_user_head_click).performClick();
		// The popup menu is found through the application shadow, which records the latest popup
		// window shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), texts(menu.getContentView()));
		// Choice is the id of the menu entry: take_photo for the camera, photo_folder for the
		// gallery.
		menu.getContentView().findViewById(choice).performClick();
		// The menu must close before its action starts the camera or the gallery.
		assertFalse(menu.isShowing());
		// The intent is returned so the caller can feed a result back for it with receiveResult.
		return shadowOf(profile).getNextStartedActivityForResult();
	}

	/** Waits for the upload to store a new photo address, which is then the member's. */
	private static String uploaded(String before) {
		// Comparing with the address from before the upload lets this wait through a second
		// upload, where the preference is not empty beforehand.
		waitUntil(() -> !prefs().getString("user_photo", "").equals(before));
		String photo = prefs().getString("user_photo", "");
		// The new address must be stored both locally and as the member's photo on the server.
		assertEquals(photo, member("photo"));
		return photo;
	}

	@Test
	public void aPictureFromTheCameraOrTheGalleryIsUploadedAsTheMembersPhoto() throws Exception {
		ActivityController<MainActivity> main = mineTab("");
		UserInfoActivity profile = open(tap(main.get(), R.id.ll_user_info));
		profile.findViewById(R.id.rl_right).performClick();
		ImageView normal = profile.findViewById(R.id.iv_user_head_normal);
		ImageView click = profile.findViewById(R.id.iv_user_head_click);

		ShadowActivity.IntentForResult camera = choose(profile, R.id.take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff00897b);
		// The bitmap is delivered as the "data" extra, as ACTION_IMAGE_CAPTURE returns its
		// thumbnail.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		// Both head views show the shot as soon as the result arrives, without waiting for the
		// upload.
		assertTrue(near(0x00897b, colour(click)) && near(0x00897b, colour(normal)));
		String first = uploaded("");
		assertTrue(first.startsWith(server.base() + "/files/"));

		// The picture is written to external storage because the activity is handed only a content
		// URI and has to open the file at the path the provider returns.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
		picked.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xffef6c00);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picked.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ShadowActivity.IntentForResult gallery = choose(profile, R.id.photo_folder);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(near(0xef6c00, colour(click)));
		// Passing the first address makes the wait end only when the gallery upload replaces it.
		uploaded(first);

		profile.findViewById(R.id.rl_back).performClick();
		main.pause().resume();
		// The tab's photo is checked against the gallery picture's colour, so it shows the latest
		// upload, not the camera shot.
		waitForPicture(main.get().findViewById(R.id.mine_user_head), 0xef6c00);
	}

	@Test
	public void aFailedUploadClosesTheDialogAndSaysSo() {
		UserInfoActivity profile = open(tap(mineTab("").get(), R.id.ll_user_info));
		profile.findViewById(R.id.rl_right).performClick();
		// Setting a null reply for uploadPhoto makes the upload fail, as the toast asserted below
		// shows.
		answer("uploadPhoto", null);
		ShadowActivity.IntentForResult camera = choose(profile, R.id.take_photo);
		ShadowToast.reset();
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// The progress dialog is captured right after the result arrives, while the upload is
		// still running, so the wait below can watch it close.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("上传失败，请稍后重试", waitForToast());
		waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void loggingOutClosesTheMainScreenAndTheNextStartStopsAtLogin() {
		MainActivity main = mineTab("").get();
		UserInfoActivity profile = open(tap(main, R.id.ll_user_info));
		profile.findViewById(R.id.rl_back_login).performClick();
		// The defaults passed are true, so these checks fail if either flag is missing rather than
		// set to false.
		assertFalse(prefs().getBoolean("loginState", true));
		assertFalse(prefs().getBoolean("channelLoginState", true));
		assertTrue(main.isFinishing());
		assertTrue(profile.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		// A fresh launch of the welcome screen now forwards to login, because both login flags
		// were cleared.
		Intent next = waitForStart(open(WelcomeActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = open(next);
		// Login starts nothing further, so the logged-out state stops the launch there.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
