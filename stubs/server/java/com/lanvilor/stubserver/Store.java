/*
 * The replacement server's state: tables of JSON objects, each seeded from
 * stubs/server/data/<table>.json (copied to the class path as stubserver/), kept in memory.
 */
package com.lanvilor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, JsonElement> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	/** Above every id in the data files, so each id handed out is new. */
	private static final int FIRST_ID = 10000;
	private int nextId = FIRST_ID;

	/** Forgets every change: each table is read again from its data file on next use. */
	public synchronized void reset() {
		tables.clear();
		files.clear();
		nextId = FIRST_ID;
	}

	/** The table NAME, an array of objects, loaded from its data file on first use. */
	public synchronized JsonArray table(String name) {
		return data(name).getAsJsonArray();
	}

	/** The data file NAME.json as it is now (an object or an array). */
	public synchronized JsonElement data(String name) {
		JsonElement table = tables.get(name);
		if (table == null) {
			InputStream in = Store.class.getResourceAsStream("/stubserver/" + name + ".json");
			if (in == null) {
				throw new IllegalArgumentException("no data file " + name + ".json");
			}
			table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			tables.put(name, table);
		}
		return table;
	}

	/** The rows of TABLE whose KEY is VALUE. */
	public synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(key) && value.equals(row.get(key).getAsString())) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row of TABLE whose KEY is VALUE, or null. */
	public JsonObject find(String table, String key, String value) {
		List<JsonObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A new id, unique in this server. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** A file the server serves at /files/NAME: stored ones, else stubs/server/data/files/NAME. */
	public synchronized byte[] file(String name) throws IOException {
		byte[] data = files.get(name);
		if (data == null && !name.contains("..")) {
			InputStream in = Store.class.getResourceAsStream("/stubserver/files/" + name);
			if (in != null) {
				data = StubServer.readAll(in);
			}
		}
		return data;
	}

	public synchronized void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** The day DAYS from today as yyyy-MM-dd; data files give dates this way ("in_days"). */
	public static String date(int days) {
		return java.time.LocalDate.now().plusDays(days).toString();
	}
}
