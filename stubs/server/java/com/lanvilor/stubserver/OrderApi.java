/* The replacement server's addresses for the member's orders: list, leave a tour, delete. */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OrderApi {

	static void register(StubServer server) {
		Store store = server.store;

		// The member's orders that are not deleted, newest booking first (of one day, the
		// one placed last first), page_index counting from 0.
		server.api("ordersList", request -> {
			int size = number(request.param("page_size"), 10);
			int index = number(request.param("page_index"), 0);
			List<JsonObject> orders = new ArrayList<>();
			synchronized (store) {
				for (JsonObject order : store.where("orders", "member_id", request.param("member_id"))) {
					if (!deleted(order)) {
						orders.add(0, order);
					}
				}
			}
			orders.sort(Comparator.comparing(Orders::bookingDate).reversed());
			JsonArray result = new JsonArray();
			for (int i = index * size; i >= 0 && i < orders.size() && i < (index + 1) * size; i++) {
				result.add(Orders.json(store, orders.get(i)));
			}
			return StubServer.answer("0", "result", result);
		});

		// Leaving a tour is asked for a confirmed order only; it waits then for the supplier.
		server.api("cancelOrders", request -> {
			synchronized (store) {
				JsonObject order = order(store, request.param("ordersNo"));
				if (order == null) {
					return StubServer.message("1", "订单不存在");
				}
				if (!"2".equals(order.get("state").getAsString())) {
					return StubServer.message("1", "该订单不能退团");
				}
				order.addProperty("state", "-3");
				return StubServer.message("0", "退团申请已提交");
			}
		});

		// Only an unpaid or an expired order may be deleted; it stays stored, marked deleted.
		server.api("delOrders", request -> {
			synchronized (store) {
				JsonObject order = order(store, request.param("ordersNo"));
				if (order == null) {
					return StubServer.message("1", "订单不存在");
				}
				String state = order.get("state").getAsString();
				if (!"0".equals(state) && !"-5".equals(state)) {
					return StubServer.message("1", "该订单不能删除");
				}
				order.addProperty("deleted", true);
				return StubServer.message("0", "删除成功");
			}
		});
	}

	/** The order numbered NO that is not deleted, or null. */
	private static JsonObject order(Store store, String no) {
		JsonObject order = store.find("orders", "ordersNo", no);
		return order == null || deleted(order) ? null : order;
	}

	private static boolean deleted(JsonObject order) {
		JsonElement deleted = order.get("deleted");
		return deleted != null && deleted.getAsBoolean();
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
