/*
 * Robolectric tests of the older traveller form, TouristAddActivity. Its ID type comes from
 * IDTypeAvtivity, started for a result and handed back by the test with receiveResult. The second
 * test opens the form on a child traveller and checks the server's refusal and acceptance of a
 * save. Both tests log in member 1002 and check the stored record through the fake server's
 * tourists table.
 */
package com.lanvilor.travel.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.IDTypeAvtivity;
import com.lanvilor.travel.personal.activity.TouristAddActivity;
import com.lanvilor.travel.personal.bean.Tourist;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class TravellerOldFormTest extends TravellerScreens {

	@Test
	public void theOlderFormTakesItsIdTypeFromThePickerAndSavesItsCode() {
		login("1002");
		// as the empty list's add button opens it
		TouristAddActivity form = open(new Intent(RuntimeEnvironment.getApplication(),
				TouristAddActivity.class).putExtra("type", "0"));
		type(form, R.id.et_tourist_name, "李小四");
		type(form, R.id.et_tourist_phone, "13900000002");
		type(form, R.id.et_tourist_card, "E87654321");
		// E87654321 is refused as a document number under the form's initial card type.
		assertEquals("请输入正确证件号码", save(form));

		form.findViewById(R.id.card_type).performClick();
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(IDTypeAvtivity.class.getName(), started.intent.getComponent().getClassName());
		// The picker is started with request code 1, which receiveResult must answer for the form
		// to pick up the choice.
		assertEquals(1, started.requestCode);
		IDTypeAvtivity picker = open(started.intent);
		ListView types = picker.findViewById(R.id.id_type_listview);
		// The picker's two entries load asynchronously, so the test waits for both child rows.
		waitUntil(() -> types.getChildCount() == 2);
		assertEquals("[身份证, 护照]", texts(types).toString());
		// Position 1 is the second entry, passport.
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Robolectric does not pass the picker's result back on its own, so the test hands its
		// result intent to the form.
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("护照", text(form.getWindow().getDecorView(), R.id.card_type));

		save(form);
		assertEquals("添加成功", waitForToast());
		JsonObject saved = server.store.find("tourists", "touristName", "李小四");
		assertEquals("1002", saved.get("member_id").getAsString());
		assertEquals("2", saved.get("idCardType").getAsString());
		// Joining the two fields shows the number was stored as the passport, with an empty ID
		// number and type code "2".
		assertEquals("|E87654321", saved.get("idCardNo").getAsString() + "|" + saved.get("passport").getAsString());
	}

	@Test
	public void theOlderFormShowsAChildAsAChildAndSaysWhyASaveIsRefused() {
		login("1002");
		Tourist child = new Tourist();
		child.setTouristId("3003");
		child.setTouristName("张小明");
		child.setTouristPhone("13800000004");
		child.setIdCardNo("110101201503033456");
		child.setIdCardType("1");
		child.setBirthDate("2015-03-03");
		child.setSex("0");
		child.setTouristType("1");
		TouristAddActivity form = open(new Intent(RuntimeEnvironment.getApplication(),
				TouristAddActivity.class).putExtra("type", "1").putExtra("tourist", child));
		// A traveller type of "1" is shown as "儿童" (child).
		assertEquals("儿童", text(form.getWindow().getDecorView(), R.id.tv_type));

		// another member's traveller
		save(form);
		// Traveller 3003 is saved while logged in as member 1002, and the server refuses it.
		assertEquals("保存失败", waitForToast());
		assertFalse(form.isFinishing());

		// Switching the stored member to 1001 is enough for the next save to succeed, so the form
		// reads the member id at save time.
		prefs().edit().putString("user_id", "1001").commit();
		ShadowToast.reset();
		save(form);
		assertEquals("添加成功", waitForToast());
		// The traveller type stays "1" after the accepted save.
		assertEquals("1", tourist("3003").get("touristType").getAsString());
	}
}
