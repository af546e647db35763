/* The replacement server's addresses for tours: themes, the paged tour list with its filters, search themes, banners and pop-ups. */
package com.lanvilor.stubserver;

class TourApi {

	static void register(StubServer server) {
	}
}
