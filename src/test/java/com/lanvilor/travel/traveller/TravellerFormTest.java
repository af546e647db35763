/*
 * Robolectric tests of NewTouristAddActivity opened directly with a built intent. They cover the
 * order of the field checks on save, and the server's refusal to delete or change another member's
 * traveller. form puts the "type" extra on the intent ("0" to add, "1" to edit) and adds the
 * traveller only when one is given.
 */
package com.lanvilor.travel.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.bean.Tourist;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TravellerFormTest extends TravellerScreens {

	private static NewTouristAddActivity form(String type, Tourist tourist) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTouristAddActivity.class)
				.putExtra("type", type);
		if (tourist != null) {
			intent.putExtra("tourist", tourist);
		}
		return open(intent);
	}

	@Test
	public void saveChecksEachFieldInOrderAndSendsNothingUntilAllPass() {
		login("1001");
		NewTouristAddActivity form = form("0", null);
		// The expected messages follow the check order: name, then phone present, then phone
		// format, then a document present, then the ID number format, then the passport format.
		assertEquals("请输入姓名", save(form));
		type(form, R.id.et_tourist_name, "赵六");
		assertEquals("请输入手机号码", save(form));
		// Ten digits, one short of a full phone number, is refused by the format check.
		type(form, R.id.et_tourist_phone, "1380000000");
		assertEquals("手机号格式不正确！", save(form));
		// Eleven digits but a leading 2 is refused too.
		type(form, R.id.et_tourist_phone, "23800000000");
		assertEquals("手机号格式不正确！", save(form));
		type(form, R.id.et_tourist_phone, "13800000006");
		assertEquals("请至少填写身份证或护照", save(form));
		// Sixteen characters is refused; the accepted number below has eighteen, ending in X.
		type(form, R.id.et_tourist_card, "1101011990010112");
		assertEquals("请输入正确证件号码", save(form));
		type(form, R.id.et_tourist_card, "11010119900101123X");
		// G1234567 has eight characters and is refused, while the nine-character G12345678 is
		// accepted in TravellerAddTest.
		type(form, R.id.et_tourist_card1, "G1234567");
		assertEquals("请输入正确护照号码", save(form));
		// The table still holds the four fixture rows, so none of the refused saves reached the
		// server.
		assertEquals(4, server.store.table("tourists").size());

		type(form, R.id.et_tourist_card1, "");
		// With the passport cleared, the valid ID number alone is enough to send the form.
		assertNull(save(form));
		assertEquals("添加成功", waitForToast());
		assertEquals("11010119900101123X",
				server.store.find("tourists", "touristName", "赵六").get("idCardNo").getAsString());
	}

	@Test
	public void anotherMembersTravellerIsNeitherDeletedNorChanged() {
		// Traveller 3001 belongs to member 1001, so member 1002 editing it is refused by the
		// server.
		login("1002");
		Tourist other = new Tourist();
		other.setTouristId("3001");
		other.setTouristName("张三");
		other.setTouristPhone("13800000001");
		other.setIdCardNo("110101198001011234");
		other.setSex("0");
		NewTouristAddActivity form = form("1", other);
		ShadowToast.reset();
		// In edit mode rl_right is the delete action.
		form.findViewById(R.id.rl_right).performClick();
		assertEquals("删除失败", waitForToast());
		// The form stays open after a refused delete.
		assertFalse(form.isFinishing());

		// the refused save closes its progress dialog and leaves the form open, with the server's message
		type(form, R.id.et_tourist_phone, "13900000001");
		// Null means the form passed its own checks and sent the save, which the server then
		// refuses.
		assertNull(save(form));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("保存失败", waitForToast());
		waitUntil(() -> !progress.isShowing());
		assertFalse(form.isFinishing());
		// The server record keeps its old phone.
		assertEquals("13800000001", tourist("3001").get("touristPhone").getAsString());
	}
}
