/*
 * Builds a 42-cell month grid for a price calendar. The constructor works out the shown year and
 * month, the cell of the 1st and the month's length once. getView and getDateByClickItem then map
 * a cell to a day as position minus firstPosition plus one, and look that day up in priceMap by a
 * year-month-day key. Cells outside the month render blank.
 */
package com.lanvilor.travel.home.calender;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.home.entity.CaldenerEntity;

import java.util.Calendar;
import java.util.Map;

/**
 * 一个月的日历格子（7列，6行）：出发日显示成人价，已满显示"已满"。
 * 显示的月份为 year_c/month_c 之后 jumpMonth 个月。
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Six rows of seven always fit: a 31-day month that starts on a Saturday ends at cell 6 + 31 -
	 * 1 = 36.
	 */
	private static final int CELLS = 42;

	private Context context;
	private Resources res;
	private Map<String, CaldenerEntity> priceMap;
	private String dataBycheck;
	private int showYear;
	private int showMonth;
	/** 本月1号所在格子的位置 */
	private int firstPosition;
	private int daysOfMonth;

	public CalendarAdapter(Context context, Resources resources, Map<String, CaldenerEntity> priceMap,
			int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, String dataBycheck) {
		this.context = context;
		this.res = resources;
		this.priceMap = priceMap;
		this.dataBycheck = dataBycheck;
		// clear() drops the time fields so only the set date counts. The date is set to the 1st
		// before jumpMonth is added, so the add never clips a day; month 11 plus a jump of 3 rolls
		// into month 2 of the next year.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year_c + jumpYear, month_c - 1, 1);
		calendar.add(Calendar.MONTH, jumpMonth);
		showYear = calendar.get(Calendar.YEAR);
		showMonth = calendar.get(Calendar.MONTH) + 1;
		// DAY_OF_WEEK counts Sunday as 1, so a month starting on a Tuesday gives firstPosition 2,
		// with two blank cells before it in a Sunday-first grid.
		firstPosition = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** 本月第一天的位置 + 7 */
	public int getStartPositon() {
		return firstPosition + 7;
	}

	/** 本月最后一天的位置 + 7 */
	public int getEndPosition() {
		// With firstPosition 2 and 31 days this returns 2 + 31 - 1 + 7 = 39, while getStartPositon
		// returns 9.
		return firstPosition + daysOfMonth - 1 + 7;
	}

	/** "日.价格"，如"27.300"；不是出发日时为"日." */
	public String getDateByClickItem(int position) {
		// With firstPosition 2, position 28 is day 27, and a price of 300 gives "27.300"; the
		// price is cast to int, so any fraction is dropped.
		int day = position - firstPosition + 1;
		CaldenerEntity entity = priceMap.get(getDateKey(day));
		return day + "." + (entity == null ? "" : (int) entity.getAduitprice());
	}

	private String getDateKey(int day) {
		// Month and day are zero-padded, so day 5 of month 3 gives showYear-03-05; priceMap keys
		// and dataBycheck must use the same form or no match is found.
		return String.format("%d-%02d-%02d", showYear, showMonth, day);
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_adapter_item, parent, false);
		}
		TextView dayText = (TextView) convertView.findViewById(R.id.tvtext);
		TextView priceText = (TextView) convertView.findViewById(R.id.price_calender_id);
		int day = position - firstPosition + 1;
		// Cells before and after the month are cleared because a recycled view may still hold an
		// old day.
		if (day < 1 || day > daysOfMonth) {
			dayText.setText("");
			priceText.setText("");
			return convertView;
		}
		String date = getDateKey(day);
		CaldenerEntity entity = priceMap.get(date);
		dayText.setText(String.valueOf(day));
		// 详情页点选的日期用主色标出
		dayText.setTextColor(res.getColor(date.equals(dataBycheck) ? R.color.main_color
				: entity == null ? R.color.lightgray : R.color.darkgray));
		if (entity == null) {
			priceText.setText("");
		} else if ("0".equals(entity.getSignup_amount())) {
			priceText.setText("已满");
		} else {
			priceText.setText("￥" + (int) entity.getAduitprice());
		}
		return convertView;
	}
}
