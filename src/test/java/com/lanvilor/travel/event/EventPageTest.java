/*
 * Opens the campaign page from a banner intent built from the live activity list. It checks the
 * title, the web view's settings and URL, and that the page's JavaScript call opens the tour it
 * names. The call is made directly on the object registered as the "android" interface, as the
 * page's button would make it.
 */
package com.lanvilor.travel.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.event.activity.EventActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;

import org.junit.Test;

public class EventPageTest extends EventScreens {

	@Test
	public void theBannersPageLoadsFromTheServerAndItsTourLinkOpensTheTour() throws Exception {
		Intent banner = bannerIntent("1", "日本赏樱季");
		EventActivity page = open(banner);
		assertEquals("日本赏樱季", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
		WebView web = page.findViewById(R.id.wv_aboutus);
		String url = banner.getStringExtra("url");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		// The served page itself must contain the call for tour 2018; it is fetched over HTTP, not
		// read from the web view.
		assertTrue(fetch(url).contains("android.toProDetail('2018')"));

		// what the page's button calls
		((EventActivity) shadowOf(web).getJavascriptInterface("android")).toProDetail("2018");
		Intent tour = shadowOf(page).getNextStartedActivity();
		assertEquals(TravellistDataDetailsActivity.class.getName(), tour.getComponent().getClassName());
		assertEquals("2018", tour.getStringExtra("tour_group_id"));

		// The back button finishes the page.
		page.findViewById(R.id.rl_back).performClick();
		assertTrue(page.isFinishing());
	}
}
