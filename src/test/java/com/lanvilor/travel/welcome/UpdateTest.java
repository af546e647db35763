/*
 * Works the update dialog the splash shows when the test server offers version 2.0. offer writes
 * the offer into the server store's version entry, starts WelcomeActivity, waits for the dialog
 * and keeps the activity, so each test can later check its download dialog pd and whether it is
 * finishing. The force flag picks the case: "0" is an optional update whose cancel button goes on
 * to the guide, "1" a forced one whose same button quits. The accept path downloads the served
 * file, which the app refuses as not its own package.
 */
package com.lanvilor.travel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class UpdateTest extends AppTest {

	private WelcomeActivity welcome;

	/** Starts the app while the server offers version 2.0. */
	private Dialog offer(String force) {
		JsonObject version = server.store.data("version").getAsJsonObject();
		// The versionUpdate handler adds the update fields only when the app's localVersionNo is
		// below this number, so 2 makes the offer appear.
		version.addProperty("versionNo", 2);
		version.addProperty("versionName", "2.0");
		version.addProperty("updateContent", "新增订单提醒");
		version.addProperty("forceUpdateFlg", force);
		welcome = open(WelcomeActivity.class);
		// The dialog only appears once the version reply has arrived.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDownloadsTheFileAndRefusesAPackageThatIsNotThisApp() {
		Dialog dialog = offer("0");
		assertEquals("2.0", ((TextView) dialog.findViewById(R.id.version_code)).getText().toString());
		assertEquals("新增订单提醒", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals("安装包校验失败", waitForToast());
		// The refused package must not be kept in external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "travel.apk").exists());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void backDuringTheDownloadKeepsItsProgressUntilTheUserConfirms() {
		offer("0").findViewById(R.id.ok_btn).performClick();
		// A back press as key down then tracked key up, as the phone delivers it.
		welcome.pd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// tracked, as the phone's key dispatch marks the back key's release
		welcome.pd.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0,
				KeyEvent.FLAG_TRACKING));
		// Back alone must leave the download's progress dialog open.
		assertTrue(welcome.pd.isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> welcome.isFinishing());
		assertFalse(welcome.pd.isShowing());
	}

	@Test
	public void cancellingAnOptionalUpdateGoesOn() {
		Dialog dialog = offer("0");
		TextView cancel = dialog.findViewById(R.id.cancel_btn);
		// An optional update labels this button 取消, a forced one 退出.
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(GuideActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
	}

	@Test
	public void quittingAForcedUpdateClosesTheApp() {
		TextView quit = offer("1").findViewById(R.id.cancel_btn);
		assertEquals("退出", quit.getText().toString());
		quit.performClick();
		assertTrue(welcome.isFinishing());
	}
}
