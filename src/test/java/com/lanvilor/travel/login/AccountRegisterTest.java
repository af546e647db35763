/*
 * Covers signing up through a channel: scanning a channel's code from the login screen, the
 * register form's field checks and the server's refusals, and scanned codes that name no channel.
 * Its static helpers are also used by the other account and channel tests. They turn a click into
 * the toast it raises, fill edit texts, feed text to the scan screen, and read channel and SMS
 * codes back from the test server's store, so each test can follow a flow from screen to screen.
 */
package com.lanvilor.travel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvilor.stubserver.ChannelApi;
import com.lanvilor.stubserver.Sms;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.login.activity.AgreementActivity;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.login.activity.QRDialogActivity;
import com.lanvilor.travel.login.activity.RegisterActivity;
import com.lanvilor.travel.tools.Code;
import com.lanvilor.travel.tools.Constants;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AccountRegisterTest extends AppTest {

	/** The code of channel SITEID, as the server gives it. */
	public static String channelCode(String siteId) {
		return ChannelApi.code(server.store.find("sites", "siteId", siteId));
	}

	/** Shows TEXT to the scan screen's camera (its stand-in's text field) and decodes it. */
	public static void scan(Activity capture, String text) {
		// The preview's first child is a group whose child 0 is a text field and whose child 1
		// starts decoding; another layout there breaks these casts.
		ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(R.id.capture_preview)).getChildAt(0);
		((EditText) box.getChildAt(0)).setText(text);
		box.getChildAt(1).performClick();
	}

	/** Taps VIEW and returns the toast it leads to. */
	public static String tap(View view) {
		// Clearing earlier toasts lets the returned text come from this click alone.
		ShadowToast.reset();
		view.performClick();
		return waitForToast();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for an SMS code for PHONE on SCREEN and returns the code the server sent. */
	static String smsCode(Activity screen, String phone) {
		type(screen, R.id.et_tel_num, phone);
		// Asserting the success toast stops the test here if no code was sent, before the store is
		// read for it.
		assertEquals("验证码发送成功，请注意查收!", tap(screen.findViewById(R.id.tv_sms_code)));
		return Sms.lastCode(server.store, phone);
	}

	@Test
	public void registerThroughAScannedChannelCodeFromTheLoginScreen() {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.rl_right).performClick();
		// The scan intent is kept because receiveResult needs it to route the scan screen's result
		// back to the login screen.
		Intent scanning = shadowOf(login).getNextStartedActivity();
		CaptureActivity capture = open(scanning);
		scan(capture, channelCode("12"));
		assertTrue(capture.isFinishing());
		// Robolectric hands an activity result to its caller only when told to, so the capture
		// screen's code and data are passed back here; the login screen then starts registration.
		shadowOf(login).receiveResult(scanning, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());

		RegisterActivity register = open(shadowOf(login).getNextStartedActivity());
		String code = smsCode(register, "13912345678");
		type(register, R.id.et_regist_ycode, code);
		type(register, R.id.et_regist_picycode, Code.getInstance(register).getCode());
		type(register, R.id.et_pwd, "abc12345");
		((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
		register.findViewById(R.id.tv_regiter).performClick();

		// Registering goes straight to the main screen, and the preferences then hold both login
		// flags, the phone and scanned channel 12's fields.
		assertEquals(MainActivity.class.getName(), waitForStart(register).getComponent().getClassName());
		assertTrue(prefs().getBoolean("loginState", false));
		assertTrue(prefs().getBoolean("channelLoginState", false));
		assertEquals("13912345678", prefs().getString("user_phone", ""));
		assertEquals("12", prefs().getString("site_id", ""));
		assertEquals("0200000012", prefs().getString("qRCode", ""));
		assertEquals("欢乐商超", prefs().getString("site_name", ""));
		// what the next start's re-check and the home header need
		assertEquals("abc12345", prefs().getString("password", ""));
		assertEquals("400-800-0012", prefs().getString("customerTelphone", ""));
		// The stored user id must be the member id the server gave the new account.
		assertEquals(prefs().getString("user_id", ""),
				server.store.find("members", "account", "13912345678").get("member_id").getAsString());
	}

	@Test
	public void registerChecksEachFieldInOrderAndTheServerTakesOnlyItsOwnCodes() throws Exception {
		// Opened directly with channel 13 and its code, without a scan.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("siteId", "13").putExtra("qRCode", "0100000013");
		RegisterActivity register = open(intent);
		View sms = register.findViewById(R.id.tv_sms_code);
		View submit = register.findViewById(R.id.tv_regiter);
		// The SMS button and the submit button run separate phone checks with different
		// empty-field messages; each bad input below must raise its own toast before the next
		// field is checked.
		assertEquals("请填写手机号", tap(sms));
		// Ten digits starting with 2 fail the format check.
		type(register, R.id.et_tel_num, "2391234567");
		assertEquals("手机号格式不正确！", tap(sms));

		type(register, R.id.et_tel_num, "");
		assertEquals("请填写注册手机号", tap(submit));
		// Ten digits, one short of a mobile number, also fail on submit.
		type(register, R.id.et_tel_num, "1391234567");
		assertEquals("手机号格式不正确！", tap(submit));
		type(register, R.id.et_tel_num, "13912345678");
		assertEquals("请填写验证码", tap(submit));
		type(register, R.id.et_regist_ycode, "000000");
		assertEquals("请填写图形验证码", tap(submit));
		String shown = Code.getInstance(register).getCode();
		// Tapping the image draws a new code, so the old one typed next is wrong.
		register.findViewById(R.id.img).performClick();
		assertNotEquals(shown, Code.getInstance(register).getCode());
		type(register, R.id.et_regist_picycode, shown);
		assertEquals("图形验证码错误", tap(submit));
		String picture = Code.getInstance(register).getCode();
		// The current code with its case flipped, for example aB3x becoming AB3X, gets past the
		// picture check, since the next toast is about the password.
		type(register, R.id.et_regist_picycode, picture.toUpperCase().equals(picture) ? picture.toLowerCase() : picture.toUpperCase());
		assertEquals("请填写密码", tap(submit));
		type(register, R.id.et_pwd, "abc12");
		// Five characters fall short of the 6 to 16 range.
		assertEquals("请确认密码为6-16位数字、字母及符号", tap(submit));
		type(register, R.id.et_pwd, "abc12345");
		assertEquals("请阅读并勾选《旅游用户协议》", tap(submit));
		((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);

		// the server: a code sent to another phone, a known account, a channel code it never gave
		smsCode(register, "13800000002");
		type(register, R.id.et_tel_num, "13912345678");
		// The code sent to 13800000002 is tried for 13912345678 and refused as wrong.
		type(register, R.id.et_regist_ycode, Sms.lastCode(server.store, "13800000002"));
		assertEquals("短信验证码错误", tap(submit));
		// A valid code for 13800000001, an existing member, is refused as already registered.
		type(register, R.id.et_regist_ycode, smsCode(register, "13800000001"));
		assertEquals("该手机号已注册", tap(submit));
		// The same intent now pairs siteId 13 with 0100000012, a code the server never issued for
		// it, on a fresh form.
		RegisterActivity forged = open(intent.putExtra("qRCode", "0100000012"));
		String code = smsCode(forged, "13912345678");
		type(forged, R.id.et_regist_ycode, code);
		type(forged, R.id.et_regist_picycode, Code.getInstance(forged).getCode());
		type(forged, R.id.et_pwd, "abc12345");
		((CheckBox) forged.findViewById(R.id.cb_agree)).setChecked(true);
		assertEquals("无效的渠道二维码", tap(forged.findViewById(R.id.tv_regiter)));
		// The refused sign-up leaves no member behind in the store.
		assertEquals(null, server.store.find("members", "account", "13912345678"));

		// the agreement link shows the server's page
		register.findViewById(R.id.tv_agreement_content).performClick();
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
		AgreementActivity page = open(agreement);
		String url = shadowOf((WebView) page.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
		assertEquals(Constants.AGREEMENT, url);
		// The page at that address is read and must contain the agreement's title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("旅游用户协议"));
		}
	}

	@Test
	public void aCodeThatIsNotAChannelsOpensTheFailedDialogAndReturnsNothing() {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.rl_right).performClick();
		CaptureActivity capture = open(shadowOf(login).getNextStartedActivity());
		// A plain web address is not a channel code and opens the failure dialog; continue closes
		// it.
		scan(capture, "http://example.com/a");
		QRDialogActivity failed = open(shadowOf(capture).getNextStartedActivity());
		failed.findViewById(R.id.textView_continue).performClick();
		assertTrue(failed.isFinishing());
		// A site and code pair the server did not give also fails; cancel closes the dialog, and
		// the scan screen stays open with no result set.
		scan(capture, "siteId=12&qRCode=0300000012");
		failed = open(shadowOf(capture).getNextStartedActivity());
		failed.findViewById(R.id.textView_cancel).performClick();
		assertTrue(failed.isFinishing());
		assertFalse(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}
}
