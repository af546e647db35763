/*
 * Holds one day's price entry for a tour group. Every field is text: the date, the adult and child
 * prices and the two group ids. PriceUtils uses the departure date as the lookup key for an entry.
 */
package com.lanvilor.travel.home.entity;

public class CalenderPriceEntity {
	/**
	 * "departure_date" : "2016-2-16",
	 * "adu_price" : "47.0",
	 * "sub_tour_group_id"
	 * : "2a638be6269d432daab7e50b21d584d6",
	 * "tour_group_id" : "8001040000000"
	 */
	private String departure_date;
	/**
	 * The prices are strings, so comparing or adding them needs parsing first.
	 */
	private String adu_price;
	private String chi_price;
	private String sub_tour_group_id;
	private String tour_group_id;

	/**
	 * PriceUtils uses this value as its map key, so it must be written as year-month-day without
	 * zero padding to be found.
	 */
	public String getDeparture_date() {
		return departure_date;
	}

	public void setDeparture_date(String departure_date) {
		this.departure_date = departure_date;
	}

	public String getAdu_price() {
		return adu_price;
	}

	public void setAdu_price(String adu_price) {
		this.adu_price = adu_price;
	}

	public String getChi_price() {
		return chi_price;
	}

	public void setChi_price(String chi_price) {
		this.chi_price = chi_price;
	}

	public String getSub_tour_group_id() {
		return sub_tour_group_id;
	}

	public void setSub_tour_group_id(String sub_tour_group_id) {
		this.sub_tour_group_id = sub_tour_group_id;
	}

	public String getTour_group_id() {
		return tour_group_id;
	}

	public void setTour_group_id(String tour_group_id) {
		this.tour_group_id = tour_group_id;
	}
}
