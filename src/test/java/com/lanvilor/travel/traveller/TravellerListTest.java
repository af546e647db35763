/*
 * Robolectric tests of the traveller lists. NewTouristListActivity is checked for its rows and
 * which document sections each row hides, its add button, deleting the last traveller, and a reply
 * without a result list. The older TouristListActivity is checked for the same broken reply.
 * brokenReplyTold is shared by both broken-reply tests: it expects the error toast and then the
 * loading dialog to close.
 */
package com.lanvilor.travel.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.NewTouristAddActivity;
import com.lanvilor.travel.personal.activity.NewTouristListActivity;
import com.lanvilor.travel.personal.activity.TouristAddActivity;
import com.lanvilor.travel.personal.activity.TouristListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TravellerListTest extends TravellerScreens {

	@Test
	public void theListShowsTheMembersTravellersWithTheDocumentsTheyHave() {
		login("1001");
		ActivityController<NewTouristListActivity> list = openList();
		ListView view = rows(list.get(), 3);
		View zhang = view.getChildAt(0);
		assertEquals("张三", text(zhang, R.id.tv_tourist_list_name));
		assertEquals("13800000001", text(zhang, R.id.tv_tourist_list_phone));
		// Row 0 holds both an ID card and a passport, and hides its H-pass section because it has
		// no H pass.
		assertEquals("110101198001011234", text(zhang, R.id.tv_tourist_idcard));
		assertEquals("G12345678", text(zhang, R.id.tv_passport));
		assertEquals(View.GONE, zhang.findViewById(R.id.ll_hkpass).getVisibility());
		View wang = view.getChildAt(1);
		assertEquals("王芳", text(wang, R.id.tv_tourist_list_name));
		// Row 1 has no passport, so that section is hidden while its H pass is shown.
		assertEquals(View.GONE, wang.findViewById(R.id.ll_passport).getVisibility());
		assertEquals("H12345678", text(wang, R.id.tv_hkpass));
		assertEquals(View.GONE, list.get().findViewById(R.id.ll_empty).getVisibility());

		list.get().findViewById(R.id.rl_right).performClick();
		Intent add = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(NewTouristAddActivity.class.getName(), add.getComponent().getClassName());
		// The add button opens the newer form in add mode, type "0".
		assertEquals("0", add.getStringExtra("type"));
	}

	@Test
	public void deletingTheLastTravellerLeavesTheEmptyListWhoseButtonOpensTheOlderForm() {
		// Member 1002 has a single traveller, so deleting it leaves the list empty.
		login("1002");
		ActivityController<NewTouristListActivity> list = openList();
		Intent edit = tapRow(list.get(), rows(list.get(), 1), "李四");
		// Tapping a row opens the form in edit mode, type "1".
		assertEquals("1", edit.getStringExtra("type"));
		NewTouristAddActivity form = open(edit);
		ShadowToast.reset();
		form.findViewById(R.id.rl_right).performClick();
		assertEquals("删除成功", waitForToast());
		assertTrue(form.isFinishing());
		assertNull(tourist("3004"));

		// Resuming reloads the list, which now comes back empty.
		list.pause().resume();
		waitUntil(() -> list.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		rows(list.get(), 0);
		// Once empty, the list's bottom button opens the older TouristAddActivity instead of the
		// newer form.
		list.get().findViewById(R.id.tourist_list_bottom).performClick();
		Intent add = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(TouristAddActivity.class.getName(), add.getComponent().getClassName());
	}

	/** A reply without its "result" list: the loading dialog closes with a message. */
	private static void brokenReplyTold() {
		// The dialog is captured before the wait, while the load is still in progress, so its
		// closing can be observed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("数据异常，请稍后重试", waitForToast());
		waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void aBrokenReplyEmptiesTheListAndSaysSo() {
		login("1001");
		ActivityController<NewTouristListActivity> list = openList();
		rows(list.get(), 3);
		// The reply lacks the "result" list but has a resultStatus.
		answer("touristList", "{\"resultStatus\":\"0\"}");
		ShadowToast.reset();
		list.pause().resume();
		brokenReplyTold();
		// The three rows shown before are cleared rather than kept after the broken reply.
		rows(list.get(), 0);
	}

	@Test
	public void theOlderListSaysSoOfABrokenReplyToo() {
		login("1001");
		answer("touristList", "{\"resultStatus\":\"0\"}");
		ShadowToast.reset();
		// The broken reply is set up before the activity is built, so its first load already gets
		// it.
		Activity list = Robolectric.buildActivity(TouristListActivity.class).setup().get();
		brokenReplyTold();
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_tourist)).getAdapter().getCount());
	}
}
