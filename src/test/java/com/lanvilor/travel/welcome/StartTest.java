package com.lanvilor.travel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lanvilor.travel.AppTest;
import com.lanvilor.travel.R;
import com.lanvilor.travel.login.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoStraightToLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		Intent next = waitForStart(welcome);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = open(next);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		assertTrue(guide.<android.widget.RadioButton>findViewById(R.id.radioButton2).isChecked());
		guide.findViewById(R.id.tv_jump).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(guide).getComponent().getClassName());
		assertFalse(prefs().getBoolean("first", true));

		WelcomeActivity again = open(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), waitForStart(again).getComponent().getClassName());
	}
}
