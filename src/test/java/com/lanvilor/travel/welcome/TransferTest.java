/*
 * Runs HttpDownLoader and VolleyUtils against the test server. The download test reads progress
 * from a main-looper handler (message what 4, percent in arg1) and uses the static
 * HttpDownLoader.state flag: 0 lets a download finish, 1 must make it return false with no file
 * and no 100. The request test opens LoginActivity's loading dialog, posts to an address the test
 * expects to fail and checks the error callback, the closed dialog and the failure toast.
 */
package com.lanvilor.travel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.HttpDownLoader;
import com.lanvilor.travel.tools.VolleyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The update download and the requests that the start screens rest on. */
public class TransferTest extends AppTest {

	@Test
	public void aDownloadReportsUpToExactlyAHundredAndStopsWhenCancelled() {
		final List<Integer> progress = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				assertEquals(4, msg.what);
				progress.add(msg.arg1);
			}
		};
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/";
		// The flag is static and shared by every HttpDownLoader, so it is set before each
		// download.
		HttpDownLoader.state = 0;
		assertTrue(new HttpDownLoader().downLoadApk(server.base() + "/files/travel.apk", dir, "a.apk", "", handler));
		waitUntil(() -> progress.contains(100));
		// Checks that 100 was the last report, with none after it.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(new File(dir, "a.apk").length() > 0);

		progress.clear();
		HttpDownLoader.state = 1;
		assertFalse(new HttpDownLoader().downLoadApk(server.base() + "/files/travel.apk", dir, "b.apk", "", handler));
		// A condition that holds at once, used for the single pass waitUntil makes, so queued
		// progress messages are handled before the checks below.
		waitUntil(() -> true);
		assertFalse(progress.contains(100));
		assertFalse(new File(dir, "b.apk").exists());
	}

	@Test
	public void aFailedRequestReachesTheCallerAndClosesTheLoadingDialog() {
		LoginActivity login = open(LoginActivity.class);
		login.initProgressDialog();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// A one-element array so the anonymous callback can store the error while the captured
		// local stays final.
		final VolleyError[] failed = new VolleyError[1];
		new VolleyUtils().postStringRequest(login, server.base() + "/api/none", new HashMap<String, String>(),
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
					}

					@Override
					public void getErrorData(VolleyError error) {
						failed[0] = error;
					}
				});
		waitUntil(() -> failed[0] != null);
		assertNotNull(failed[0]);
		assertFalse(loading.isShowing());
		assertEquals("网络请求失败，请稍后重试", waitForToast());
	}
}
