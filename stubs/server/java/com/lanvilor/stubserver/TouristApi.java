/* The replacement server's addresses for travellers: add or change, delete. */
package com.lanvilor.stubserver;

class TouristApi {

	static void register(StubServer server) {
	}
}
