/* The replacement server's account addresses: version check and log in. */
package com.lanvilor.stubserver;

import com.google.gson.JsonObject;

class AccountApi {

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
