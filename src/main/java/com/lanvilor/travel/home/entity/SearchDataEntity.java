/*
 * Carries the conditions of one search: keyword, city, departure date range, site name, market and
 * a flag for whether this is a search. It is Serializable, so it can be written out whole.
 */
package com.lanvilor.travel.home.entity;

import java.io.Serializable;

/**
 * 存储查询条件的实体
 */
public class SearchDataEntity implements Serializable{
	/**
	 * Fixed at 1L, so forms written earlier still read back as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**关键字*/
	private String key;
	/**城市名称*/
	private String search_city;
	/**开始时间*/
	private String depDate_start;
	/**结束时间*/
	private String depDate_end;
	/**分馆名称*/
	private String siteName="";
	/**是否是查询*/
	private boolean isSearch = true;
	/**
	 * Has no initialiser, so it is null until set, unlike siteName, which starts as "".
	 */
	private String market;
	
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSearch_city() {
		return search_city;
	}
	public void setSearch_city(String search_city) {
		this.search_city = search_city;
	}
	public String getDepDate_start() {
		return depDate_start;
	}
	public void setDepDate_start(String depDate_start) {
		this.depDate_start = depDate_start;
	}
	public String getDepDate_end() {
		return depDate_end;
	}
	public void setDepDate_end(String depDate_end) {
		this.depDate_end = depDate_end;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	/**
	 * Because the getter is isSearch and the setter is setSearch, the bean property is named
	 * "search", not "isSearch".
	 */
	public boolean isSearch() {
		return isSearch;
	}
	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
}
