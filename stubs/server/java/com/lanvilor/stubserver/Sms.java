/*
 * Stand-in for the SMS gateway, which can't be had: a message is not texted but recorded in the
 * outbox (the table "sms": phone and code) and printed.
 */
package com.lanvilor.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class Sms {

	static void send(Store store, String phone, String code) {
		JsonObject sms = new JsonObject();
		sms.addProperty("phone", phone);
		sms.addProperty("code", code);
		store.table("sms").add(sms);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
	}

	/** The code last sent to PHONE, or null. */
	public static String lastCode(Store store, String phone) {
		List<JsonObject> sent = store.where("sms", "phone", phone);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code").getAsString();
	}
}
