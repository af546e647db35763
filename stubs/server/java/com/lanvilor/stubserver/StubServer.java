/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on this
 * machine (JDK's com.sun.net.httpserver) answering each address of the app's Constants with
 * the JSON the app parses. State lives in memory in a Store, seeded from the data files in
 * stubs/server/data. Not part of the app's classes.
 */
package com.lanvilor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One API address: answers a request with a JSON envelope. */
	public interface Api {
		JsonObject answer(Request request) throws Exception;
	}

	/** A form POST, its query string, and for multipart bodies the raw bytes. */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final byte[] body;
		public final String contentType;

		Request(String query, byte[] body, String contentType) {
			this.body = body;
			this.contentType = contentType == null ? "" : contentType;
			parse(query);
			if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/** A parameter, "" when it was not sent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private static StubServer shared;

	public final Store store;
	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<>();

	public StubServer(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		AccountApi.register(this);
		ChannelApi.register(this);
		TourApi.register(this);
		BookingApi.register(this);
		OrderApi.register(this);
		MemberApi.register(this);
		TouristApi.register(this);
		http.start();
	}

	/**
	 * The one server of this JVM, started on a free port on first use; "travel.server" is set
	 * to its address, which is where the app's Constants send every request.
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer(0, new Store());
			System.setProperty("travel.server", shared.base());
		}
		return shared;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The API at /api/NAME. */
	public void api(String name, Api api) {
		apis.put("/api/" + name, api);
	}

	/** The API at /api/NAME, or null when there is none. */
	public Api api(String name) {
		return apis.get("/api/" + name);
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			Api api = apis.get(path);
			if (api != null) {
				Request request = new Request(exchange.getRequestURI().getRawQuery(), body,
						exchange.getRequestHeaders().getFirst("Content-Type"));
				JsonElement answer = api.answer(request);
				send(exchange, 200, "application/json; charset=utf-8",
						answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && store.file(path.substring(7)) != null) {
				byte[] file = store.file(path.substring(7));
				send(exchange, 200, contentType(path), file);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		}
		if (path.endsWith(".jpg")) {
			return "image/jpeg";
		}
		if (path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** {"resultStatus": status, key: value} */
	public static JsonObject answer(String status, String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("resultStatus", status);
		o.add(key, value);
		return o;
	}

	/** {"resultStatus": status, "result": message} */
	public static JsonObject message(String status, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("resultStatus", status);
		o.addProperty("result", text);
		return o;
	}

	/** Runs the server alone: java ... com.lanvilor.stubserver.StubServer [port] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port, new Store());
		System.out.println("stub server on " + server.base());
	}
}
