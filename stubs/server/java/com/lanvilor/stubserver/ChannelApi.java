/* The replacement server's addresses for channels: a member's channel list, adding and removing a channel. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ChannelApi {

	/** A channel's keys as the app reads them; those a row of sites lacks are sent as "". */
	private static final String[] KEYS = {"siteId", "siteName", "parentId", "siteAddress",
			"siteContacts", "telphone", "qRCode", "siteDesc", "state", "customerTelphone"};

	static void register(StubServer server) {
		Store store = server.store;
		for (JsonElement site : store.table("sites")) {
			System.out.println("channel code of " + site.getAsJsonObject().get("siteName").getAsString()
					+ ": " + code(site.getAsJsonObject()));
		}

		server.api("appSiteList", request -> {
			JsonArray result = new JsonArray();
			JsonObject member = store.find("members", "member_id", request.param("member_id"));
			if (member != null) {
				for (JsonElement siteId : member.getAsJsonArray("sites")) {
					JsonObject site = store.find("sites", "siteId", siteId.getAsString());
					if (site != null) {
						result.add(site(site));
					}
				}
			}
			return StubServer.answer("0", "result", result);
		});

		server.api("addMemberSite", request -> {
			JsonObject member = store.find("members", "member_id", request.param("member_id"));
			if (member == null) {
				return StubServer.message("1", "请先登录");
			}
			JsonObject site = channel(store, request.param("siteId"), request.param("qRCode"));
			if (site == null) {
				return StubServer.message("1", "无效的渠道二维码");
			}
			JsonArray sites = member.getAsJsonArray("sites");
			if (sites.contains(site.get("siteId"))) {
				return StubServer.message("1", "您已添加过该渠道");
			}
			sites.add(site.get("siteId"));
			return StubServer.message("0", "添加成功");
		});

		server.api("delMemberSite", request -> {
			JsonObject member = store.find("members", "member_id", request.param("member_id"));
			if (member == null || !member.getAsJsonArray("sites").remove(new JsonPrimitive(request.param("siteId")))) {
				return StubServer.message("1", "您没有该渠道");
			}
			return StubServer.message("0", "删除成功");
		});
	}

	/** The site a channel's code names (its siteId and qRCode both match), or null. */
	static JsonObject channel(Store store, String siteId, String qRCode) {
		JsonObject site = store.find("sites", "siteId", siteId);
		return site != null && site.get("qRCode").getAsString().equals(qRCode) ? site : null;
	}

	/** A row of sites as the app reads a channel. */
	static JsonObject site(JsonObject row) {
		JsonObject site = new JsonObject();
		for (String key : KEYS) {
			site.addProperty(key, row.has(key) ? row.get(key).getAsString() : "");
		}
		return site;
	}

	/** The text a channel's QR code holds, which the app's scan screen reads. */
	public static String code(JsonObject site) {
		return "siteId=" + site.get("siteId").getAsString() + "&qRCode=" + site.get("qRCode").getAsString();
	}
}
