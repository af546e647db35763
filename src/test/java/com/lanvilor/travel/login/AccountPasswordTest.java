/*
 * Covers resetting a forgotten password from the login screen and which password the server
 * accepts afterwards. The helpers open the reset screen through the login screen's link and fill
 * the SMS code, the current picture code and both password fields. They also log the known member
 * in with a given password and report whichever comes first, the next screen or a toast.
 */
package com.lanvilor.travel.login;

import static com.lanvilor.travel.login.AccountRegisterTest.smsCode;
import static com.lanvilor.travel.login.AccountRegisterTest.tap;
import static com.lanvilor.travel.login.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvilor.stubserver.Sms;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.login.activity.ChannelListActivity;
import com.lanvilor.travel.login.activity.ForgetPwActivity;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.tools.Code;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountPasswordTest extends AppTest {

	private static ForgetPwActivity openFromLogin() {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		return open(shadowOf(login).getNextStartedActivity());
	}

	private static void fill(ForgetPwActivity screen, String code, String pwd, String pwd2) {
		type(screen, R.id.et_regist_ycode, code);
		// The picture code is read back from the code generator the screen uses, so this field
		// matches what it drew.
		type(screen, R.id.et_regist_picycode, Code.getInstance(screen).getCode());
		type(screen, R.id.et_pwd, pwd);
		type(screen, R.id.et_pwd_ag, pwd2);
	}

	/** Logs 13800000001 in with PASSWORD: the screen that opens, or the toast. */
	private static String logIn(String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_user_name, "13800000001");
		type(login, R.id.et_pwd, password);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// Either outcome ends the wait; peek leaves the started intent in place for the next line
		// to take.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resetAForgottenPasswordThenOnlyTheNewOneLogsIn() {
		ForgetPwActivity screen = openFromLogin();
		fill(screen, smsCode(screen, "13800000001"), "newpass1", "newpass1");
		assertEquals("密码重置成功", tap(screen.findViewById(R.id.tv_reset)));
		assertTrue(screen.isFinishing());

		// After the reset the old password is refused and the new one reaches the channel list.
		assertEquals("账号或密码错误", logIn("travel123"));
		assertEquals(ChannelListActivity.class.getName(), logIn("newpass1"));
	}

	@Test
	public void resetNeedsMatchingPasswordsAndTheCodeSentToThatPhone() {
		ForgetPwActivity screen = openFromLogin();
		String code = smsCode(screen, "13800000001");
		// Mismatched passwords are caught on the screen before the reset goes through.
		fill(screen, code, "newpass1", "newpass2");
		assertEquals("两次输入密码不一致", tap(screen.findViewById(R.id.tv_reset)));

		// A code sent to 13800000002 is then used for 13800000001: the server refuses it, the
		// screen stays open and the stored password is unchanged.
		smsCode(screen, "13800000002");
		type(screen, R.id.et_tel_num, "13800000001");
		fill(screen, Sms.lastCode(server.store, "13800000002"), "newpass1", "newpass1");
		assertEquals("密码重置失败", tap(screen.findViewById(R.id.tv_reset)));
		assertFalse(screen.isFinishing());
		assertEquals("travel123", server.store.find("members", "account", "13800000001").get("password").getAsString());
	}
}
