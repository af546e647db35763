/*
 * Holds the display values for one calendar day: a signup amount and a day label as text, and the
 * adult and child prices as numbers.
 */
package com.lanvilor.travel.home.entity;

/**
 * 存储日历价格显示
 */
public class CaldenerEntity {
	private String signup_amount;

	public String getSignup_amount() {
		return signup_amount;
	}

	public void setSignup_amount(String signup_amount) {
		this.signup_amount = signup_amount;
	}

	public String getAtdayData() {
		return AtdayData;
	}

	public void setAtdayData(String atdayData) {
		AtdayData = atdayData;
	}

	private String AtdayData;
	/**
	 * These prices are doubles, while the prices in CalenderPriceEntity are strings, so copying
	 * one into the other needs parsing, e.g. Double.parseDouble("47.0") gives 47.0.
	 */
	private double aduitprice;
	private double chilerenPrice;

	public double getAduitprice() {
		return aduitprice;
	}

	public void setAduitprice(double aduitprice) {
		this.aduitprice = aduitprice;
	}

	public double getChilerenPrice() {
		return chilerenPrice;
	}

	public void setChilerenPrice(double chilerenPrice) {
		this.chilerenPrice = chilerenPrice;
	}
}
