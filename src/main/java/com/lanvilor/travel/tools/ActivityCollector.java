/*
 * Holds activities in a static list from addActivity until removeActivity, so finishAll can close
 * them together.
 */
package com.lanvilor.travel.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预订流程中的页面，finishAll 一次关闭它们
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates a copy, so removeActivity calls made during the loop can't disturb it;
		// activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
