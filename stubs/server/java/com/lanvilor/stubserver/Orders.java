/*
 * The replacement server's orders, as the app reads them (ORDERSLIST and ORDERSDETAIL share
 * this shape). A stored order (table "orders") has: ordersNo, member_id, tour_group_id, state,
 * travelDate and bookingDate (yyyy-MM-dd; seeded rows may give travel_in_days and
 * booked_in_days instead), aduCount, chiCount, contactsName, contactsPhone, contactsEmail,
 * totalReceivables, subOrders (the travellers) and, once deleted, "deleted": true.
 */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Orders {

	/** The departure date of ORDER, yyyy-MM-dd. */
	static String travelDate(JsonObject order) {
		return order.has("travelDate") ? order.get("travelDate").getAsString()
				: Store.date(order.get("travel_in_days").getAsInt());
	}

	static String bookingDate(JsonObject order) {
		return order.has("bookingDate") ? order.get("bookingDate").getAsString()
				: Store.date(order.get("booked_in_days").getAsInt());
	}

	/** ORDER with its tour group and travellers, every key the app reads present. */
	static JsonObject json(Store store, JsonObject order) {
		JsonObject tour = store.find("tours", "tour_group_id", order.get("tour_group_id").getAsString());
		JsonObject o = new JsonObject();
		o.addProperty("ordersNo", order.get("ordersNo").getAsString());
		o.addProperty("state", order.get("state").getAsString());
		o.addProperty("travelDate", travelDate(order));
		o.addProperty("bookingDate", bookingDate(order));
		o.add("aduCount", order.get("aduCount"));
		o.add("chiCount", order.get("chiCount"));
		o.add("totalReceivables", order.get("totalReceivables"));
		o.addProperty("contactsName", order.get("contactsName").getAsString());
		o.addProperty("contactsPhone", order.get("contactsPhone").getAsString());
		JsonArray subOrders = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("subOrders")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject s = new JsonObject();
			for (String key : new String[] { "touristName", "idCardNo", "idCardType", "touristPhone",
					"birthDate", "sex", "touristType" }) {
				s.addProperty(key, t.has(key) ? t.get(key).getAsString() : "");
			}
			subOrders.add(s);
		}
		o.add("subOrders", subOrders);
		JsonObject group = new JsonObject();
		group.add("tour_group_id", tour.get("tour_group_id"));
		group.addProperty("tour_group_name", tour.get("tour_group_name").getAsString());
		group.addProperty("postedRange", tour.get("posted_range").getAsString());
		group.addProperty("travel_Days", tour.get("travel_Days").getAsString());
		group.addProperty("city_name", tour.get("city_name").getAsString());
		JsonObject appSite = new JsonObject();
		appSite.addProperty("siteName", tour.get("supplier").getAsString());
		group.add("appSite", appSite);
		o.add("tourGroup", group);
		return o;
	}
}
