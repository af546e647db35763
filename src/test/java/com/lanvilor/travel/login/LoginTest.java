/*
 * Checks the password login screen and the splash screen's handling of a saved login. The form is
 * checked on the device first, with toasts read at once, and then by the server, with toasts
 * awaited. A good login stores the member's fields and opens the channel list. Saved flags send
 * the login screen straight to the main screen.
 */
package com.lanvilor.travel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.ChannelListActivity;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Fills both fields, clears old toasts and submits, so each call's toast belongs to that
	 * attempt.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void theRightPasswordStoresTheLoginAndOpensTheChannelList() {
		LoginActivity login = open(LoginActivity.class);
		type(login, "13800000001", "travel123");
		Intent next = waitForStart(login);
		assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences sp = prefs();
		assertTrue(sp.getBoolean("loginState", false));
		assertEquals("张三", sp.getString("user_name", ""));
		assertEquals("1001", sp.getString("user_id", ""));
		assertEquals("13800000001", sp.getString("user_phone", ""));
		assertEquals("", sp.getString("user_photo", null));
		assertEquals("travel123", sp.getString("password", ""));
	}

	@Test
	public void theFormIsCheckedBeforeAndByTheServer() {
		LoginActivity login = open(LoginActivity.class);
		type(login, "", "travel123");
		// Checks on the device toast without a request, so the latest toast is read directly.
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		type(login, "13800000001", "");
		assertEquals("请填写登录密码", ShadowToast.getTextOfLatestToast());
		// Five and seventeen characters are refused as out of range before reaching the server.
		type(login, "13800000001", "12345");
		assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		type(login, "13800000001", "12345678901234567");
		assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
		// six and sixteen characters go to the server, which refuses a wrong password
		type(login, "13800000001", "123456");
		// Six and sixteen characters, the range's ends, reach the server and are refused there.
		assertEquals("账号或密码错误", waitForToast());
		type(login, "13800000001", "1234567890123456");
		assertEquals("账号或密码错误", waitForToast());
		// An unknown phone gets the same message as a wrong password.
		type(login, "13999999999", "travel123");
		assertEquals("账号或密码错误", waitForToast());
		// None of the refused attempts started another screen.
		assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedLoginPassesStraightToTheMainScreen() {
		// With both saved flags set, opening the login screen forwards to the main screen and
		// finishes at once.
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true).commit();
		LoginActivity login = open(LoginActivity.class);
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theSplashSendsARefusedSavedLoginBackToLogin() {
		// Guide already seen, and a saved password that the server no longer accepts for this
		// phone.
		prefs().edit().putBoolean("first", false).putBoolean("loginState", true)
				.putBoolean("channelLoginState", true).putString("user_phone", "13800000001")
				.putString("password", "changed-elsewhere").commit();
		WelcomeActivity welcome = open(WelcomeActivity.class);
		// The splash is expected to start the login screen twice, and the saved login flag ends up
		// cleared.
		assertEquals(LoginActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
		assertEquals(false, prefs().getBoolean("loginState", true));
	}
}
