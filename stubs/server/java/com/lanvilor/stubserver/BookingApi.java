/* The replacement server's addresses for booking: tour detail, departure calendar, travellers list, placing, showing and checking an order. */
package com.lanvilor.stubserver;

class BookingApi {

	static void register(StubServer server) {
	}
}
