/* The replacement server's addresses for the member's profile: new name, photo upload, invite and download pictures. */
package com.lanvilor.stubserver;

class MemberApi {

	static void register(StubServer server) {
	}
}
