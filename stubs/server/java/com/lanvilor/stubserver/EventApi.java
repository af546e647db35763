/* The replacement server's addresses for campaign pages. */
package com.lanvilor.stubserver;

class EventApi {

	static void register(StubServer server) {
	}
}
