package com.lanvilor.travel.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.IDTypeAvtivity;
import com.lanvilor.travel.personal.activity.TouristAddActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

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
		assertEquals("请输入正确证件号码", save(form));

		form.findViewById(R.id.card_type).performClick();
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(IDTypeAvtivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		IDTypeAvtivity picker = open(started.intent);
		ListView types = picker.findViewById(R.id.id_type_listview);
		waitUntil(() -> types.getChildCount() == 2);
		assertEquals("[身份证, 护照]", texts(types).toString());
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("护照", text(form.getWindow().getDecorView(), R.id.card_type));

		save(form);
		assertEquals("添加成功", waitForToast());
		JsonObject saved = server.store.find("tourists", "touristName", "李小四");
		assertEquals("1002", saved.get("member_id").getAsString());
		assertEquals("2", saved.get("idCardType").getAsString());
		assertEquals("|E87654321", saved.get("idCardNo").getAsString() + "|" + saved.get("passport").getAsString());
	}
}
