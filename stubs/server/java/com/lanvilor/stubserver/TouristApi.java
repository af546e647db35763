/* The replacement server's addresses for travellers: add or change, delete. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class TouristApi {

	/** The fields a form may send; a field not sent keeps its value. */
	private static final String[] FIELDS = { "touristName", "touristPhone", "idCardNo", "idCardType",
			"birthDate", "sex", "passport", "hkpass", "touristType" };

	/** Codes an old form may leave empty when its label matched none: empty means unknown. */
	private static final String[] CODES = { "idCardType", "sex", "touristType" };

	static void register(StubServer server) {
		Store store = server.store;

		// touristId "" adds a traveller to member_id; otherwise it changes that member's traveller.
		server.api("addOrUpdateMemberTourist", request -> {
			String memberId = request.param("member_id");
			if (store.find("members", "member_id", memberId) == null
					|| request.param("touristName").isEmpty()) {
				return StubServer.message("1", "保存失败");
			}
			synchronized (store) {
				JsonObject tourist;
				String touristId = request.param("touristId");
				if (touristId.isEmpty()) {
					tourist = new JsonObject();
					tourist.addProperty("touristId", store.newId());
					tourist.addProperty("member_id", memberId);
					for (String field : FIELDS) {
						tourist.addProperty(field, request.param(field));
					}
					store.table("tourists").add(tourist);
				} else {
					tourist = store.find("tourists", "touristId", touristId);
					if (tourist == null || !memberId.equals(tourist.get("member_id").getAsString())) {
						return StubServer.message("1", "保存失败");
					}
					for (String field : FIELDS) {
						if (request.params.containsKey(field)
								&& !(isCode(field) && request.param(field).isEmpty())) {
							tourist.addProperty(field, request.param(field));
						}
					}
				}
				// The old form sends a passport's number in idCardNo with idCardType "2": file it as the passport.
				if ("2".equals(request.param("idCardType")) && !request.params.containsKey("passport")) {
					tourist.addProperty("passport", request.param("idCardNo"));
					tourist.addProperty("idCardNo", "");
				}
				return StubServer.message("0", tourist.get("touristId").getAsString());
			}
		});

		server.api("delMemberTourist", request -> {
			synchronized (store) {
				JsonObject tourist = store.find("tourists", "touristId", request.param("touristId"));
				if (tourist == null
						|| !request.param("member_id").equals(tourist.get("member_id").getAsString())) {
					return StubServer.message("1", "删除失败");
				}
				JsonArray table = store.table("tourists");
				table.remove(tourist);
				return StubServer.message("0", "删除成功");
			}
		});
	}

	private static boolean isCode(String field) {
		for (String code : CODES) {
			if (code.equals(field)) {
				return true;
			}
		}
		return false;
	}
}
