/*
 * Pairs a search theme's name with a flag for whether that theme is checked.
 */
package com.lanvilor.travel.home.entity;

/**
 * 存储查询主题
 *
 */
public class SearchThemeEntity {
	private String searchName;
	/**
	 * Starts false, so a new theme is unchecked until setInChecket(true) is called.
	 */
	private boolean inChecket = false;

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public boolean isInChecket() {
		return inChecket;
	}

	public void setInChecket(boolean inChecket) {
		this.inChecket = inChecket;
	}

}
