/*
 * Holds one tour group as it appears in a listing: id, name, city, themes, price, market, group
 * start date, picture, pin-to-top flag and site name. All of these are strings or a list of
 * strings. It is Serializable, so whole lists of these can be written out and read back.
 */
package com.lanvilor.travel.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 旅游的列表
 * 
 * */
public class TravelListEntity implements Serializable{
	/**
	 * Fixed at 1L, so serialized forms stay readable across builds as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * "tour_group_id":"8001010000026"
	 * 旅游团ID
	 */
	private String tour_group_id;
	/**
	 * "tour_group_name": "探秘三维空间，体验极度空间。"
	 * 旅游团名称
	 */
	private String tour_group_name;
	/**"city_name":"北京市"
	 * 城市名称 
	 */
	private String city_name;
	/**"theme_data":["滨海海岛"]
	 * 旅游主题
	 */
	private List<String> theme_data;
	/**"price":"899.00"
	 * 价格
	 */
	private String price;
	/**"market":"8001"
	 * 市场编号
	 */
	private String market;
	/**"group_start_date":"2016-1-16"
	 * 发团日期
	 */
	private String group_start_date;
	/**"list_pic":"11111111111111111111111.jpg"*/
	private String list_pic;
	/**<!-- 是否置顶：'false' ：否，'true' ：是 -->
	<is_top>true</is_top>*/
	private String is_top;

	/**
	 * The flag is text, so Boolean.parseBoolean("true") gives true, and null or any other text
	 * gives false.
	 */
	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}


	/**
	 * 分馆的名称
	 * 
	 * */
	private String SiteNmae;

	/**
	 * The bean property name follows the accessor spelling, so it is "siteNmae".
	 */
	public String getSiteNmae() {
		return SiteNmae;
	}
	public void setSiteNmae(String siteNmae) {
		SiteNmae = siteNmae;
	}
	public String getGroup_start_date() {
		return group_start_date;
	}
	public void setGroup_start_date(String group_start_date) {
		this.group_start_date = group_start_date;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public String getTour_group_id() {
		return tour_group_id;
	}
	public void setTour_group_id(String tour_group_id) {
		this.tour_group_id = tour_group_id;
	}
	/**
	 * Returns the stored list itself; serialization succeeds only if the list's own class is
	 * Serializable, or else it throws NotSerializableException.
	 */
	public List<String> getTheme_data() {
		return theme_data;
	}
	public void setTheme_data(List<String> theme_data) {
		this.theme_data = theme_data;
	}
	public String getList_pic() {
		return list_pic;
	}
	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}
}
