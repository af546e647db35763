/*
 * Listens to a RadioGroup and keeps one fragment visible in the container, adding each fragment on
 * its first display and hiding rather than removing the rest, so their state survives tab
 * switches. current holds the shown index and turns repeat selections into no-ops.
 */
package com.lanvilor.travel.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部标签切换：第i个按钮显示第i个Fragment，没有对应Fragment的按钮不切换，选中留在当前标签
 */
public class FragmentTabUtils implements RadioGroup.OnCheckedChangeListener {

	private final FragmentManager fragmentManager;
	private final List<Fragment> fragments;
	private final int containerId;
	/**
	 * -1 until the first show; while it is -1, a button with no page is not reverted.
	 */
	private int current = -1;

	public FragmentTabUtils(FragmentManager fragmentManager, List<Fragment> fragments,
			int containerId, RadioGroup radioGroup) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.containerId = containerId;
		radioGroup.setOnCheckedChangeListener(this);
		// check may already fire onCheckedChanged and show page 0; the explicit show(0) then
		// returns early, and still covers the case where button 0 was already checked and no
		// callback came.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		show(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() != checkedId) {
				continue;
			}
			if (i < fragments.size()) {
				show(i);
			} else if (current >= 0) {
				// a button with no page: the check goes back to the tab whose page is shown
				group.check(group.getChildAt(current).getId());
			}
		}
	}

	private void show(int index) {
		if (index >= fragments.size() || index == current) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					transaction.add(containerId, fragment);
				}
				transaction.show(fragment);
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state.
		transaction.commitAllowingStateLoss();
		current = index;
	}
}
