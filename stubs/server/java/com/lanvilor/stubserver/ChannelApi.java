/* The replacement server's addresses for channels: a member's channel list, adding and removing a channel. */
package com.lanvilor.stubserver;

class ChannelApi {

	static void register(StubServer server) {
	}
}
