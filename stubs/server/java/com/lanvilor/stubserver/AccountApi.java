/* The replacement server's account addresses: version check, log in, SMS code, register, reset password. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Registers the account handlers on the server. Each reads request parameters and answers through
 * StubServer with "0" on success or "1" plus a message. versionUpdate fills data only when the
 * local number (0 if unparsable) is below the stored versionNo. regist and resetPassword need the
 * code Sms last recorded for the phone, and login() builds the fields that both logins return.
 */
class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(StubServer server) {
		Store store = server.store;

		server.api("versionUpdate", request -> {
			JsonObject current = store.data("version").getAsJsonObject();
			JsonObject data = new JsonObject();
			int local;
			try {
				local = Integer.parseInt(request.param("localVersionNo"));
			} catch (NumberFormatException e) {
				local = 0;
			}
			if (local < current.get("versionNo").getAsInt()) {
				data.addProperty("forceUpdateFlg", current.get("forceUpdateFlg").getAsString());
				data.addProperty("updateAddress", server.base() + "/files/" + current.get("file").getAsString());
				data.addProperty("updateContent", current.get("updateContent").getAsString());
				data.addProperty("versionName", current.get("versionName").getAsString());
				data.addProperty("versionNo", current.get("versionNo").getAsString());
			}
			return StubServer.answer("0", "data", data);
		});

		server.api("memberLogin", request -> {
			JsonObject member = store.find("members", "account", request.param("account"));
			if (member == null || !member.get("password").getAsString().equals(request.param("password"))) {
				return StubServer.message("1", "账号或密码错误");
			}
			return StubServer.answer("0", "result", login(member));
		});

		server.api("smsCode", request -> {
			Sms.send(store, request.param("telephoneNo"), String.format("%06d", RANDOM.nextInt(1000000)));
			return StubServer.message("0", "验证码已发送");
		});

		server.api("regist", request -> {
			if (!request.param("verifysmscode").equals(Sms.lastCode(store, request.param("telephone_no")))) {
				return StubServer.message("1", "短信验证码错误");
			}
			if (store.find("members", "account", request.param("account")) != null) {
				return StubServer.message("1", "该手机号已注册");
			}
			JsonObject site = ChannelApi.channel(store, request.param("siteId"), request.param("qRCode"));
			if (site == null) {
				return StubServer.message("1", "无效的渠道二维码");
			}
			JsonObject member = new JsonObject();
			member.addProperty("member_id", store.newId());
			member.addProperty("account", request.param("account"));
			member.addProperty("password", request.param("password"));
			member.addProperty("memberName", request.param("memberName"));
			member.addProperty("photo", "");
			JsonArray sites = new JsonArray();
			sites.add(site.get("siteId"));
			member.add("sites", sites);
			store.table("members").add(member);
			JsonObject result = login(member);
			JsonArray appSites = new JsonArray();
			appSites.add(ChannelApi.site(site));
			result.add("appSites", appSites);
			return StubServer.answer("0", "result", result);
		});

		server.api("resetPassword", request -> {
			if (!request.param("verifysmscode").equals(Sms.lastCode(store, request.param("telephone_no")))) {
				return StubServer.message("1", "短信验证码错误");
			}
			JsonObject member = store.find("members", "account", request.param("account"));
			if (member == null) {
				return StubServer.message("1", "该手机号未注册");
			}
			member.addProperty("password", request.param("password"));
			return StubServer.message("0", "密码重置成功");
		});
	}

	/** What the app stores of a member that logged in. */
	static JsonObject login(JsonObject member) {
		JsonObject result = new JsonObject();
		result.addProperty("memberName", member.get("memberName").getAsString());
		result.addProperty("member_id", member.get("member_id").getAsString());
		result.addProperty("photo", member.get("photo").getAsString());
		result.addProperty("account", member.get("account").getAsString());
		return result;
	}
}
