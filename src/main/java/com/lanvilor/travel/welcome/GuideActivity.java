/*
 * Shows three guide pages in a ViewPager, with the radio dot for the current page kept checked.
 * The jump link on any page, or a further swipe past the last page, calls enter(). enter() records
 * that the guide was seen and replaces this screen with login.
 */
package com.lanvilor.travel.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.login.activity.LoginActivity;

/**
 * 首次启动的引导页，离开最后一页后进入登录
 */
public class GuideActivity extends BaseActivity {

	/**
	 * PAGES and DOTS are matched by index, so both must have the same length.
	 */
	private static final int[] PAGES = { R.layout.fragment_guide1,
			R.layout.fragment_guide2, R.layout.fragment_guide3 };
	private static final int[] DOTS = { R.id.radioButton0, R.id.radioButton1,
			R.id.radioButton2 };

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	/**
	 * Set when a drag starts on the last page and checked when scrolling settles.
	 */
	private boolean dragging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		radioGroup = (RadioGroup) findViewById(R.id.guide_radioGroup);
		radioGroup.check(DOTS[0]);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(GuideActivity.this, PAGES[position], null);
				page.findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enter();
					}
				});
				// The inflated page is itself the key returned to the pager, which is why
				// isViewFromObject compares with ==.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				radioGroup.check(DOTS[position]);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 在最后一页继续向左滑动：拖动结束时仍停在最后一页
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// A drag from the last page cannot move further forward, so settling there
					// again means the user swiped past the end. A drag that settles on an earlier
					// page does not enter.
					dragging = viewPager.getCurrentItem() == PAGES.length - 1;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (dragging && viewPager.getCurrentItem() == PAGES.length - 1) {
						enter();
					}
					dragging = false;
				}
			}
		});
	}

	/** 不再显示引导页，进入登录 */
	private void enter() {
		// commit() writes synchronously, so the flag is stored before this screen finishes.
		getSharedPreferences("login", MODE_PRIVATE).edit().putBoolean("first", false).commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
