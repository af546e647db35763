/* The replacement server's addresses for the member's profile: new name, photo upload, invite and download pictures. */
package com.lanvilor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class MemberApi {

	static void register(StubServer server) {
		Store store = server.store;

		server.api("memberModify", request -> {
			String name = request.param("memberName").trim();
			synchronized (store) {
				JsonObject member = store.find("members", "member_id", request.param("member_id"));
				if (member == null) {
					return StubServer.message("1", "用户不存在");
				}
				if (name.isEmpty()) {
					return StubServer.message("1", "用户名不能为空");
				}
				member.addProperty("memberName", name);
			}
			return StubServer.message("0", "修改成功");
		});

		// The picture of part "file1" of a multipart body becomes the photo of ?memberId; each
		// upload gets its own address, so no cache holds an older picture under it.
		server.api("uploadPhoto", request -> {
			byte[] picture = part(request, "file1");
			synchronized (store) {
				JsonObject member = store.find("members", "member_id", request.param("memberId"));
				if (member == null || picture == null || picture.length == 0) {
					return StubServer.answer("1", "data", new JsonPrimitive(""));
				}
				String name = "photo_" + request.param("memberId") + "_" + store.newId() + ".jpg";
				store.putFile(name, picture);
				member.addProperty("photo", server.base() + "/files/" + name);
				return StubServer.answer("0", "data", member.get("photo"));
			}
		});

		// The invite picture of a channel: data file files/invite_<siteId>.png.
		server.api("inviteCode", request -> {
			String siteId = request.param("siteId");
			String name = "invite_" + siteId + ".png";
			if (store.find("sites", "siteId", siteId) == null || store.file(name) == null) {
				return StubServer.message("1", "该渠道暂无邀请码");
			}
			return StubServer.message("0", server.base() + "/files/" + name);
		});

		server.api("appDownload", request ->
				StubServer.message("0", server.base() + "/files/download.png"));
	}

	/** The content of the multipart part named NAME, or null. */
	private static byte[] part(StubServer.Request request, String name) {
		int at = request.contentType.indexOf("boundary=");
		if (!request.contentType.startsWith("multipart/form-data") || at < 0) {
			return null;
		}
		String boundary = request.contentType.substring(at + 9).trim();
		// ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		int header = body.indexOf("name=\"" + name + "\"");
		int start = header < 0 ? -1 : body.indexOf("\r\n\r\n", header);
		int end = start < 0 ? -1 : body.indexOf("\r\n--" + boundary, start + 4);
		return end < 0 ? null : Arrays.copyOfRange(request.body, start + 4, end);
	}
}
