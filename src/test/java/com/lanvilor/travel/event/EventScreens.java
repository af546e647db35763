/*
 * Reads the activity list from the server endpoint and builds the intent the campaign page is
 * opened with. It also provides plain HTTP helpers for posting a form and fetching a page. Every
 * helper blocks on the network and throws on failure, which fails the calling test.
 */
package com.lanvilor.travel.event;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.tools.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The campaign page, opened as the home tab opens it for an activity of shop channel 12. */
abstract class EventScreens extends AppTest {

	/** The intent BannerlAdapter builds for the active activity of ACTIVITYTYPE named NAME. */
	static Intent bannerIntent(String activityType, String name) throws Exception {
		// Asks for type 1 on site 12 with the given activityType and parses the reply as a JSON
		// object holding a result array.
		JsonObject answer = JsonParser.parseString(post(Constants.GETWAY_ACTIVITYLIST,
				"type=1&siteId=12&activityType=" + activityType)).getAsJsonObject();
		// The first activity whose name matches wins; its activityObject serves as both url and
		// shareURL.
		for (var e : answer.getAsJsonArray("result")) {
			JsonObject a = e.getAsJsonObject();
			if (name.equals(a.get("activityName").getAsString())) {
				return new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
						.putExtra("url", a.get("activityObject").getAsString())
						.putExtra("title", a.get("activityName").getAsString())
						.putExtra("dec", a.get("activityDesc").getAsString())
						.putExtra("pic", a.get("activityPic").getAsString())
						.putExtra("shareURL", a.get("activityObject").getAsString());
			}
		}
		// No match fails the test here rather than opening an empty page.
		throw new AssertionError("no activity " + name);
	}

	static String post(String url, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send a POST carrying the body written below.
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The body must be written and the stream closed before the reply is read.
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(http);
	}

	/**
	 * A plain GET.
	 */
	static String fetch(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection http) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getInputStream throws for an HTTP error status, so a failed call surfaces as an
		// exception. The whole body is decoded as UTF-8.
		try (InputStream in = http.getInputStream()) {
			in.transferTo(bytes);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
