/* The replacement server's addresses for tours: themes, the paged tour list with its filters, search themes, banners and pop-ups. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TourApi {

	/** The activity keys the app reads; a row of activities lacking one sends "". */
	private static final String[] ACTIVITY_KEYS = {"activityId", "activityName", "activityObject",
			"activityOrder", "activityPic", "activityType", "createDate", "endDate", "redirectType",
			"startDate", "status", "superChoice", "superChoiceVal", "updDate", "updUser", "activityDesc"};

	static void register(StubServer server) {
		Store store = server.store;

		// The themes the site's tours of this type carry, in the order they first occur.
		server.api("themeList", request -> {
			List<String> names = new ArrayList<>();
			for (JsonObject tour : tours(store, request.param("siteId"), request.param("type"))) {
				for (JsonElement theme : tour.getAsJsonArray("theme_data")) {
					if (!names.contains(theme.getAsString())) {
						names.add(theme.getAsString());
					}
				}
			}
			JsonArray result = new JsonArray();
			for (String name : names) {
				JsonObject theme = new JsonObject();
				theme.addProperty("themeName", name);
				result.add(theme);
			}
			return StubServer.answer("0", "result", result);
		});

		// One page of the site's tours that pass every filter sent; recommended tours first.
		server.api("firstDataList", request -> {
			String key = request.param("key");
			String city = request.param("search_city");
			String market = request.param("market");
			String supplier = request.param("siteName");
			LocalDate from = parse(request.param("depDate_start"));
			LocalDate to = parse(request.param("depDate_end"));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject tour : tours(store, request.param("siteId"), request.param("type"))) {
				JsonArray themes = tour.getAsJsonArray("theme_data");
				boolean keyed = key.isEmpty() || key.equals("推荐")
						|| (key.equals("其他") ? themes.size() == 0
								: contains(themes, key) || tour.get("tour_group_name").getAsString().contains(key));
				if (keyed && tour.get("city_name").getAsString().contains(city)
						&& (market.isEmpty() || market.equals(tour.get("market").getAsString()))
						&& tour.get("supplier").getAsString().contains(supplier)
						&& departure(tour, from, to) != null) {
					found.add(tour);
				}
			}
			found.sort(Comparator.comparing(tour -> !"1".equals(tour.get("is_top").getAsString())));
			int size = number(request.param("page_size"), 10);
			int start = number(request.param("page_index"), 0) * size;
			JsonArray result = new JsonArray();
			for (int i = start; i < Math.min(start + size, found.size()); i++) {
				result.add(row(server, found.get(i), departure(found.get(i), from, to)));
			}
			return StubServer.answer("0", "result", result);
		});

		server.api("searchTheme", request ->
				StubServer.answer("0", "result", store.data("markets").deepCopy()));

		// The site's activities of one kind (1 banner, 2 pop-up) running today, in their order.
		server.api("getwayActivityList", request -> {
			String today = Store.date(0);
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject activity : store.where("activities", "siteId", request.param("siteId"))) {
				if (activity.get("activityType").getAsString().equals(request.param("activityType"))
						&& "1".equals(activity.get("status").getAsString())
						&& Store.date(activity.get("start_in_days").getAsInt()).compareTo(today) <= 0
						&& Store.date(activity.get("end_in_days").getAsInt()).compareTo(today) >= 0) {
					found.add(activity);
				}
			}
			found.sort(Comparator.comparing(activity -> activity.get("activityOrder").getAsInt()));
			JsonArray result = new JsonArray();
			for (JsonObject activity : found) {
				result.add(activity(server, activity));
			}
			return StubServer.answer("0", "result", result);
		});
	}

	/** The tours of SITEID, of channel TYPE ("0" line, "1" shop) when one is given. */
	private static List<JsonObject> tours(Store store, String siteId, String type) {
		List<JsonObject> tours = new ArrayList<>();
		for (JsonObject tour : store.where("tours", "siteId", siteId)) {
			if (type.isEmpty() || type.equals(tour.get("type").getAsString())) {
				tours.add(tour);
			}
		}
		return tours;
	}

	/** The first departure of TOUR from today on that lies within FROM..TO (either may be null), or null. */
	private static String departure(JsonObject tour, LocalDate from, LocalDate to) {
		String first = null;
		for (JsonElement e : tour.getAsJsonArray("departures")) {
			int days = e.getAsJsonObject().get("in_days").getAsInt();
			LocalDate day = LocalDate.now().plusDays(days);
			if (days >= 0 && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
				String date = Store.date(days);
				if (first == null || date.compareTo(first) < 0) {
					first = date;
				}
			}
		}
		return first;
	}

	/** A tour as the list reads it, departing on DATE. */
	private static JsonObject row(StubServer server, JsonObject tour, String date) {
		JsonObject row = new JsonObject();
		row.addProperty("tour_group_id", tour.get("tour_group_id").getAsString());
		row.addProperty("tour_group_name", tour.get("tour_group_name").getAsString());
		row.addProperty("city_name", tour.get("city_name").getAsString());
		row.addProperty("group_start_date", date);
		row.addProperty("list_pic", server.base() + "/files/" + tour.get("list_pic").getAsString());
		row.addProperty("price", tour.get("price").getAsString());
		row.addProperty("market", tour.get("market").getAsString());
		row.addProperty("is_top", tour.get("is_top").getAsString());
		JsonObject appSite = new JsonObject();
		appSite.addProperty("siteName", tour.get("supplier").getAsString());
		row.add("appSite", appSite);
		row.add("theme_data", tour.getAsJsonArray("theme_data").deepCopy());
		return row;
	}

	/** An activity as the app reads it: dates from the day offsets, pages and pictures as addresses. */
	private static JsonObject activity(StubServer server, JsonObject activity) {
		JsonObject o = new JsonObject();
		for (String key : ACTIVITY_KEYS) {
			o.addProperty(key, activity.has(key) ? activity.get(key).getAsString() : "");
		}
		o.addProperty("startDate", Store.date(activity.get("start_in_days").getAsInt()));
		o.addProperty("endDate", Store.date(activity.get("end_in_days").getAsInt()));
		o.addProperty("activityPic", server.base() + "/files/" + activity.get("activityPic").getAsString());
		if ("0".equals(activity.get("redirectType").getAsString())) {
			o.addProperty("activityObject", server.base() + "/files/" + activity.get("activityObject").getAsString());
		}
		return o;
	}

	private static boolean contains(JsonArray array, String value) {
		for (JsonElement e : array) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A date the app sends, "yyyy-M-d" or "yyyy-MM-dd"; null when empty or unreadable. */
	private static LocalDate parse(String text) {
		String[] parts = text.trim().split("-");
		try {
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
