/*
 * Robolectric tests that add and edit travellers through NewTouristListActivity and
 * NewTouristAddActivity. Each test logs in a member, opens the list, waits for its rows, and opens
 * the form either with the list's add button or by tapping a row. It fills in the form, saves, and
 * then checks the toast, the record in the fake server's tourists table, and the list shown on
 * return. The helpers login, openList, rows, tapRow, type, pick, save, backTo and tourist come
 * from TravellerScreens.
 */
package com.lanvilor.travel.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.activity.NewTouristListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TravellerAddTest extends TravellerScreens {

	@Test
	public void aNewTravellerIsSavedForTheMemberAndListedOnReturn() {
		login("1001");
		ActivityController<NewTouristListActivity> list = openList();
		// Member 1001 starts with three travellers in the fixture, so any count change below comes
		// from the test.
		rows(list.get(), 3);
		list.get().findViewById(R.id.rl_right).performClick();
		NewTouristAddActivity form = open(shadowOf(list.get()).getNextStartedActivity());
		type(form, R.id.et_tourist_name, "李小红");
		// Both pickers reuse the menu entry id photo_folder for their second option, which gives
		// female and child here.
		pick(form, R.id.ll_sex, R.id.photo_folder);
		pick(form, R.id.ll_tourist_type, R.id.photo_folder);
		assertEquals("女", text(form.getWindow().getDecorView(), R.id.tv_sex));
		assertEquals("儿童", text(form.getWindow().getDecorView(), R.id.tv_type));

		form.findViewById(R.id.rl_birthday).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = dialog.findViewById(R.id.datepicker);
		// The birthday picker caps its date at the present.
		assertTrue("no birthday after today", picker.getMaxDate() <= System.currentTimeMillis());
		// DatePicker months count from zero, so 5 is June and the form shows 2012-06-01.
		picker.updateDate(2012, 5, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The date is written to the form only after the work posted by the positive button has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2012-06-01", text(form.getWindow().getDecorView(), R.id.tv_birthday));

		type(form, R.id.et_tourist_phone, "13900000009");
		type(form, R.id.et_tourist_card1, "G12345678");
		type(form, R.id.et_tourist_card2, "H7654321");
		// A null from save means no validation message, so the form went on to send.
		assertNull(save(form));
		assertEquals("添加成功", waitForToast());
		assertTrue(form.isFinishing());
		JsonObject saved = server.store.find("tourists", "touristName", "李小红");
		assertEquals("1001", saved.get("member_id").getAsString());
		// The sex and type chosen above are stored as the code "1".
		assertEquals("1", saved.get("sex").getAsString());
		assertEquals("1", saved.get("touristType").getAsString());
		assertEquals("2012-06-01", saved.get("birthDate").getAsString());
		// card1 is saved as the passport, and the untouched ID card field is stored as an empty
		// string.
		assertEquals("G12345678", saved.get("passport").getAsString());
		assertEquals("", saved.get("idCardNo").getAsString());

		// Four rows are expected on return, and the new traveller is the last one at index 3.
		View row = backTo(list, 4, "李小红").getChildAt(3);
		assertEquals("李小红", text(row, R.id.tv_tourist_list_name));
		// The row hides the ID card section when the number is empty, and shows the value typed
		// into card2 in its H-pass field.
		assertEquals(View.GONE, row.findViewById(R.id.ll_idCard).getVisibility());
		assertEquals("H7654321", text(row, R.id.tv_hkpass));
	}

	@Test
	public void anEditedTravellerKeepsItsIdAndTakesTheChange() {
		login("1001");
		ActivityController<NewTouristListActivity> list = openList();
		ListView view = rows(list.get(), 3);
		NewTouristAddActivity form = open(tapRow(list.get(), view, "王芳"));
		View screen = form.getWindow().getDecorView();
		assertEquals("王芳", text(screen, R.id.et_tourist_name));
		assertEquals("女", text(screen, R.id.tv_sex));
		assertEquals("1985-02-02", text(screen, R.id.tv_birthday));
		assertEquals("110101198502022345", text(screen, R.id.et_tourist_card));
		assertEquals("H12345678", text(screen, R.id.et_tourist_card2));
		// In edit mode the right-hand action reads "删除" (delete) instead of offering a new entry.
		assertEquals("删除", text(screen, R.id.tv_right));

		type(form, R.id.et_tourist_phone, "13900000003");
		save(form);
		assertEquals("添加成功", waitForToast());
		// The change lands on the record with the same id, 3002, rather than creating a new one.
		assertEquals("13900000003", tourist("3002").get("touristPhone").getAsString());
		// Three rows are expected on return, so editing added no traveller.
		backTo(list, 3, "13900000003");
	}

	@Test
	public void anEditedChildStaysAChild() {
		login("1001");
		ActivityController<NewTouristListActivity> list = openList();
		NewTouristAddActivity form = open(tapRow(list.get(), rows(list.get(), 3), "张小明"));
		assertEquals("儿童", text(form.getWindow().getDecorView(), R.id.tv_type));
		type(form, R.id.et_tourist_phone, "13900000004");
		save(form);
		assertEquals("添加成功", waitForToast());
		// The traveller type stays "1" after an edit that only changes the phone.
		assertEquals("1", tourist("3003").get("touristType").getAsString());
	}
}
