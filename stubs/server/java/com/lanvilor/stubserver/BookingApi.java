/* The replacement server's addresses for booking: tour detail, departure calendar, travellers list, placing, showing and checking an order. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the booking handlers, which read and change the shared Store, most of them while
 * holding its lock so that addOrder reads the departures and takes the seats together.
 * departures() keeps only entries with in_days of 0 or more, earliest first, and Store.date turns
 * that offset into the date string the app sees, so a date posted to addOrder must match one of
 * those strings. addOrder checks the member, the departure, the counts and the free seats
 * (total_number minus signup_amount: with 20 in total and 18 taken, 3 is refused). It then prices
 * the order from the departure, sets each traveller's type from the birth year against the upper
 * bound of chi_standard, and adds the seats at once. touristList pages only when page_size parses;
 * number() falls back on unparsable text, and text() gives "" for missing or null keys.
 */
class BookingApi {

	private static final String[] DETAIL_FIELDS = { "city_name", "booking_policy", "tour_group_desc",
			"tour_group_name", "tour_group_features", "market", "posted_range", "travel_Days", "is_inside",
			"price", "total_number", "lowest_number", "chi_standard" };

	private static final String[] TOURIST_FIELDS = { "touristId", "touristName", "touristPhone", "idCardNo",
			"idCardType", "birthDate", "sex", "passport", "hkpass", "touristType" };

	static void register(StubServer server) {
		Store store = server.store;

		// One tour with its coming departures (earliest first); tour_pic is served at /files/.
		server.api("dataDetail", request -> {
			synchronized (store) {
				JsonObject tour = store.find("tours", "tour_group_id", request.param("tour_group_id"));
				if (tour == null) {
					return StubServer.message("1", "线路不存在");
				}
				JsonObject o = new JsonObject();
				o.addProperty("tour_group_id", tour.get("tour_group_id").getAsString());
				for (String field : DETAIL_FIELDS) {
					o.addProperty(field, tour.get(field).getAsString());
				}
				o.addProperty("tour_pic", server.base() + "/files/" + tour.get("list_pic").getAsString());
				JsonArray prices = new JsonArray();
				for (JsonObject d : departures(tour)) {
					JsonObject p = new JsonObject();
					p.addProperty("departure_date", Store.date(d.get("in_days").getAsInt()));
					p.add("adu_price", d.get("adu_price"));
					p.add("chi_price", d.get("chi_price"));
					prices.add(p);
				}
				o.add("price_data", prices);
				return StubServer.answer("0", "result", o);
			}
		});

		// Each coming departure with its prices and the seats already taken.
		server.api("calenderData", request -> {
			synchronized (store) {
				JsonObject tour = store.find("tours", "tour_group_id", request.param("tour_group_id"));
				JsonArray result = new JsonArray();
				for (JsonObject d : tour == null ? new ArrayList<JsonObject>() : departures(tour)) {
					JsonObject p = new JsonObject();
					p.addProperty("departure_date", Store.date(d.get("in_days").getAsInt()));
					p.add("adu_price", d.get("adu_price"));
					p.add("chi_price", d.get("chi_price"));
					p.addProperty("signup_amount", d.get("signup_amount").getAsInt());
					result.add(p);
				}
				return StubServer.answer("0", "result", result);
			}
		});

		// The member's travellers; paged only when page_size is given.
		server.api("touristList", request -> {
			List<JsonObject> tourists;
			synchronized (store) {
				tourists = store.where("tourists", "member_id", request.param("member_id"));
			}
			int size = number(request.param("page_size"), tourists.size());
			int index = number(request.param("page_index"), 0);
			JsonArray result = new JsonArray();
			for (int i = index * size; i >= 0 && i < tourists.size() && i < (index + 1) * size; i++) {
				JsonObject t = tourists.get(i);
				JsonObject o = new JsonObject();
				for (String field : TOURIST_FIELDS) {
					o.addProperty(field, t.has(field) ? t.get(field).getAsString() : "");
				}
				result.add(o);
			}
			return StubServer.answer("0", "result", result);
		});

		// Places an order (JSON body) on a coming departure with enough seats left; the price is
		// the server's own, the seats are taken at once and the order waits for payment (state 0).
		server.api("addOrder", request -> {
			JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
			int adults = number(text(body, "aduCount"), -1);
			int children = number(text(body, "chiCount"), -1);
			synchronized (store) {
				JsonObject tour = store.find("tours", "tour_group_id", text(body, "tour_group_id"));
				if (store.find("members", "member_id", text(body, "member_id")) == null) {
					return StubServer.message("1", "请先登录");
				}
				JsonObject departure = null;
				for (JsonObject d : tour == null ? new ArrayList<JsonObject>() : departures(tour)) {
					if (Store.date(d.get("in_days").getAsInt()).equals(text(body, "travelDate"))) {
						departure = d;
					}
				}
				if (departure == null) {
					return StubServer.message("1", "该团期不可预订");
				}
				if (adults < 0 || children < 0 || adults + children < 1) {
					return StubServer.message("1", "出游人数有误");
				}
				int taken = departure.get("signup_amount").getAsInt();
				if (adults + children > tour.get("total_number").getAsInt() - taken) {
					return StubServer.message("1", "余位不足");
				}
				int maxChildAge = Integer.parseInt(tour.get("chi_standard").getAsString().split("-")[1]);
				JsonArray subOrders = new JsonArray();
				JsonElement listed = body.get("tourListdatas");
				for (JsonElement e : listed == null ? new JsonArray() : listed.getAsJsonArray()) {
					JsonObject t = e.getAsJsonObject();
					JsonObject s = new JsonObject();
					for (String field : TOURIST_FIELDS) {
						if (!"passport".equals(field) && !"hkpass".equals(field)) {
							s.addProperty(field, text(t, field));
						}
					}
					// The app's touristType is not to be trusted: adult "0" or child "1" by age.
					int birthYear = number(text(t, "birthDate").split("-")[0], 0);
					int age = java.time.LocalDate.now().getYear() - birthYear;
					s.addProperty("touristType", age > maxChildAge ? "0" : "1");
					subOrders.add(s);
				}
				JsonObject order = new JsonObject();
				String ordersNo = Store.date(0).replace("-", "") + store.newId();
				order.addProperty("ordersNo", ordersNo);
				order.addProperty("member_id", text(body, "member_id"));
				order.add("tour_group_id", tour.get("tour_group_id"));
				order.addProperty("state", "0");
				order.addProperty("travelDate", text(body, "travelDate"));
				order.addProperty("bookingDate", Store.date(0));
				order.addProperty("aduCount", adults);
				order.addProperty("chiCount", children);
				order.addProperty("contactsName", text(body, "contactsName"));
				order.addProperty("contactsPhone", text(body, "contactsPhone"));
				order.addProperty("contactsEmail", text(body, "contactsEmail"));
				order.addProperty("totalReceivables", adults * departure.get("adu_price").getAsDouble()
						+ children * departure.get("chi_price").getAsDouble());
				order.add("subOrders", subOrders);
				store.table("orders").add(order);
				departure.addProperty("signup_amount", taken + adults + children);
				JsonObject result = new JsonObject();
				result.addProperty("ordersNo", ordersNo);
				return StubServer.answer("0", "result", result);
			}
		});

		server.api("ordersDetail", request -> {
			synchronized (store) {
				JsonObject order = order(store, request.param("ordersNo"));
				if (order == null) {
					return StubServer.message("1", "订单不存在");
				}
				return StubServer.answer("0", "result", Orders.json(store, order));
			}
		});

		// "0" when the order may be paid: waiting for payment and its departure not passed.
		server.api("orderCheck", request -> {
			synchronized (store) {
				JsonObject order = order(store, request.param("ordersNo"));
				if (order == null) {
					return StubServer.message("1", "订单不存在");
				}
				if (!"0".equals(order.get("state").getAsString())) {
					return StubServer.message("1", "该订单不是待支付订单");
				}
				if (Orders.travelDate(order).compareTo(Store.date(0)) < 0) {
					return StubServer.message("1", "订单已过期");
				}
				return StubServer.message("0", "可以支付");
			}
		});
	}

	/** The tour's departures from today on, earliest first. */
	private static List<JsonObject> departures(JsonObject tour) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : tour.getAsJsonArray("departures")) {
			if (e.getAsJsonObject().get("in_days").getAsInt() >= 0) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort(Comparator.comparingInt(d -> d.get("in_days").getAsInt()));
		return list;
	}

	/** The order numbered NO that is not deleted, or null. */
	private static JsonObject order(Store store, String no) {
		JsonObject order = store.find("orders", "ordersNo", no);
		return order == null || order.has("deleted") && order.get("deleted").getAsBoolean() ? null : order;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
