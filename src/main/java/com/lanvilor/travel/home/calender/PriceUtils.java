/*
 * Indexes calendar price entries by their departure date text, so one day's entry can be fetched
 * from year, month and day numbers; the constructor builds the index at once.
 */
package com.lanvilor.travel.home.calender;

import com.lanvilor.travel.home.entity.CalenderPriceEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceUtils {
	private List<CalenderPriceEntity> list;
	private Map<String, CalenderPriceEntity> map = new HashMap<String, CalenderPriceEntity>();
	private int year_log ;
	private int month_log;
	private int day_log ;
	public PriceUtils(int year_log,int month_log,int day_log,List<CalenderPriceEntity> list) {
		this.year_log = year_log;
		this.month_log = month_log;
		this.day_log = day_log;
		this.list = list;
		getCalenderMap(list);
	}

	public void getCalenderMap(List<CalenderPriceEntity> list){
		for (int i = 0; i < list.size(); i++) {
			// A later entry with the same date replaces an earlier one, and calling this again
			// adds to the map without clearing it.
			map.put(list.get(i).getDeparture_date(), list.get(i));
		}
	}
	
	public CalenderPriceEntity GetCalenderPriceEntity(int year, int month, int day){
		// The numbers are joined without padding, so (2016, 2, 16) gives "2016-2-16"; a date
		// stored as "2016-02-16" is not found, and null is returned.
		return map.get(year+"-"+month+"-"+day);
	}
}
