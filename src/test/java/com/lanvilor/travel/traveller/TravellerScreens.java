package com.lanvilor.travel.traveller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.personal.activity.NewTouristListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What the traveller tests share: a logged-in member, the list as the Mine tab opens it. */
@Config(qualifiers = "h1000dp") // every row of a list on screen
abstract class TravellerScreens extends AppTest {

	/** The prefs a login and a channel choice leave. */
	static void login(String memberId) {
		prefs().edit().putBoolean("loginState", true).putBoolean("channelLoginState", true)
				.putString("user_id", memberId).putString("user_phone", "13800000001")
				.putString("site_id", "12").putString("site_name", "欢乐商超")
				.putString("qRCode", "0200000012").putString("customerTelphone", "400-800-0012")
				.commit();
	}

	/** The list, started as MineFragment's "出游人" row starts it; resume() it on return. */
	static ActivityController<NewTouristListActivity> openList() {
		Intent intent = new Intent().putExtra("tourist_type", "0")
				.setClass(RuntimeEnvironment.getApplication(), NewTouristListActivity.class);
		return Robolectric.buildActivity(NewTouristListActivity.class, intent).setup();
	}

	/** Comes back to the list from another screen, which reloads it; waits for TEXT on it. */
	static ListView backTo(ActivityController<NewTouristListActivity> list, int rows, String text) {
		list.pause().resume();
		waitUntil(() -> texts(list.get().findViewById(R.id.lv_tourist)).contains(text));
		return rows(list.get(), rows);
	}

	/** Waits until the list shows ROWS rows. */
	static ListView rows(Activity list, int rows) {
		ListView view = list.findViewById(R.id.lv_tourist);
		waitUntil(() -> view.getAdapter().getCount() == rows && view.getChildCount() == rows);
		return view;
	}

	/** Taps the row showing NAME and returns the form it starts. */
	static Intent tapRow(Activity list, ListView view, String name) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			if (name.equals(text(row, R.id.tv_tourist_list_name))) {
				row.findViewById(R.id.rl_check_area).performClick();
				return shadowOf(list).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + name);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void type(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Opens the bottom menu under ROW and taps the option OPTION (take_photo or photo_folder). */
	static void pick(Activity form, int row, int option) {
		form.findViewById(row).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(option).performClick();
		menu.getContentView().findViewById(R.id.confirm).performClick();
	}

	/** Taps 保存 and returns the toast it gives at once, or null. */
	static String save(Activity form) {
		ShadowToast.reset();
		form.findViewById(R.id.tv_tourist_save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject tourist(String touristId) {
		return server.store.find("tourists", "touristId", touristId);
	}
}
