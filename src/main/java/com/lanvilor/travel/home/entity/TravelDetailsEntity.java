/*
 * Holds one tour group's details for display. These cover ids, name, city and departure date,
 * channel, booking limits, group size figures, price, length, picture, features, description,
 * policy and flags, plus a list of price strings. All scalar values, including numbers, flags and
 * durations, are kept as text exactly as received. Only market has a default value (""); every
 * other field is null until it is set.
 */
package com.lanvilor.travel.home.entity;

import java.util.List;

/**
 * 旅游的详情实体
 */
public class TravelDetailsEntity {
	/** "tour_group_id": "8001010000221", "tour_group_name": "测试推荐的金银岛哟",*/
	private String tour_group_id;
	private String tour_group_name;
	/** "city_name": "三亚市","departure_date": "2016-4-1",*/
	private String city_name;
	private String departure_date;
	/**"channel_name": "内部员工" ,"booking_deadline": "1天",*/
	private String channel_name;
	/**
	 * Values like the sample "1天" carry a unit after the number, so Integer.parseInt on them
	 * throws; the unit has to be removed first.
	 */
	private String booking_deadline;
	/**"total_number": "100" ,"posted_range": "100" , "chi_standard": "0.2" ,"lowest_number": "5" ,*/
	private String total_number;
	private String posted_range;
	/**
	 * A ratio kept as text; parse it before use, e.g. Double.parseDouble("0.2") times 799.0 gives
	 * 159.8. ChildenPrice is a separate field and is not derived from it here.
	 */
	private String chi_standard;
	private String lowest_number;
	/**"price": "799.0" ,"travel_Days": "5天" ,"list_pic": "11111111111111111111111.jpg" ,*/
	private String price;
	/**
	 * Like booking_deadline, this value includes a unit suffix, so it is not a plain number.
	 */
	private String travel_Days;
	private String list_pic;
	/**"tour_group_features": "特色:此产品无自费项目, 免费赠送旅游意外保险和当地司机导游小费" , */
	private String tour_group_features;
	/**
	 * Has no initialiser, so getPrice_data returns null until setPrice_data is called.
	 */
	private List<String> price_data;
	/**"tour_group_desc": "经典短线住进金银岛,","booking_policy": "报名限制:至少提前1天" ,"is_inside": "true" //是否是内部*/
	private String tour_group_desc;
	private String booking_policy;
	/**
	 * A flag kept as text, so "true".equals(value) or Boolean.parseBoolean(value) is needed; any
	 * other text, or null, reads as false.
	 */
	private String is_inside;
	/**
	 * Defaults to "" rather than null, so callers can call string methods on it before it is set.
	 */
	private String market="";
	/**
	 * The capitalised field name does not change the bean property name, which comes from the
	 * accessors and is "childenPrice".
	 */
	private String ChildenPrice;
	
	public String getChildenPrice() {
		return ChildenPrice;
	}
	public void setChildenPrice(String childenPrice) {
		ChildenPrice = childenPrice;
	}
	public String getBooking_deadline() {
		return booking_deadline;
	}
	public void setBooking_deadline(String booking_deadline) {
		this.booking_deadline = booking_deadline;
	}
	public String getTotal_number() {
		return total_number;
	}
	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}
	public String getPosted_range() {
		return posted_range;
	}
	public void setPosted_range(String posted_range) {
		this.posted_range = posted_range;
	}
	public String getChi_standard() {
		return chi_standard;
	}
	public void setChi_standard(String chi_standard) {
		this.chi_standard = chi_standard;
	}
	public String getLowest_number() {
		return lowest_number;
	}
	public void setLowest_number(String lowest_number) {
		this.lowest_number = lowest_number;
	}
	public String getTravel_Days() {
		return travel_Days;
	}
	public void setTravel_Days(String travel_Days) {
		this.travel_Days = travel_Days;
	}

	public String getList_pic() {
		return list_pic;
	}
	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}
	public String getTour_group_id() {
		return tour_group_id;
	}
	public void setTour_group_id(String tour_group_id) {
		this.tour_group_id = tour_group_id;
	}
	public String getTour_group_name() {
		return tour_group_name;
	}
	public void setTour_group_name(String tour_group_name) {
		this.tour_group_name = tour_group_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}


	/**
	 * Returns the stored list reference, so changes made to the result are seen by this entity.
	 */
	public List<String> getPrice_data() {
		return price_data;
	}
	public void setPrice_data(List<String> price_data) {
		this.price_data = price_data;
	}
	/**
	 * The sample value "2016-4-1" uses the same unpadded year-month-day format as the calendar
	 * price entries.
	 */
	public String getDeparture_date() {
		return departure_date;
	}
	public void setDeparture_date(String departure_date) {
		this.departure_date = departure_date;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public String getTour_group_features() {
		return tour_group_features;
	}
	public void setTour_group_features(String tour_group_features) {
		this.tour_group_features = tour_group_features;
	}
	public String getTour_group_desc() {
		return tour_group_desc;
	}
	public void setTour_group_desc(String tour_group_desc) {
		this.tour_group_desc = tour_group_desc;
	}
	public String getBooking_policy() {
		return booking_policy;
	}
	public void setBooking_policy(String booking_policy) {
		this.booking_policy = booking_policy;
	}
	public String getIs_inside() {
		return is_inside;
	}
	public void setIs_inside(String is_inside) {
		this.is_inside = is_inside;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
}
