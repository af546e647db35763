/* The replacement server's addresses for the member's orders: list, leave a tour, delete. */
package com.lanvilor.stubserver;

class OrderApi {

	static void register(StubServer server) {
	}
}
