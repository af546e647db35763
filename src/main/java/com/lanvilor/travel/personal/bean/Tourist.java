/*
 * Holds one tourist's details plus a checked flag for selection lists. It is Serializable so it
 * can travel in an Intent or Bundle. Every string starts at "", so getters return "" rather than
 * null until set, and checked starts false.
 */
package com.lanvilor.travel.personal.bean;

import java.io.Serializable;

/**
 * 出游人
 */
public class Tourist implements Serializable {
	/**
	 * The fixed serial id keeps serialized objects readable after compatible field changes;
	 * changing it makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The empty defaults let callers compare or concatenate without null checks, unless a setter
	 * is passed null.
	 */
	private String touristId = "";
	private String touristName = "";
	private String touristPhone = "";
	private String idCardNo = "";
	private String idCardType = "";
	private String birthDate = "";
	private String sex = "";
	private String passport = "";
	private String hkpass = "";
	private String touristType = "";
	private String tourType = "";
	private String selectType = "";
	/**
	 * checked is the only field that is not a String, and it is not among OrderTourEntity's
	 * fields.
	 */
	private boolean checked;

	public String getTouristId() {
		return touristId;
	}

	public void setTouristId(String touristId) {
		this.touristId = touristId;
	}

	public String getTouristName() {
		return touristName;
	}

	public void setTouristName(String touristName) {
		this.touristName = touristName;
	}

	public String getTouristPhone() {
		return touristPhone;
	}

	public void setTouristPhone(String touristPhone) {
		this.touristPhone = touristPhone;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getIdCardType() {
		return idCardType;
	}

	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getHkpass() {
		return hkpass;
	}

	public void setHkpass(String hkpass) {
		this.hkpass = hkpass;
	}

	public String getTouristType() {
		return touristType;
	}

	public void setTouristType(String touristType) {
		this.touristType = touristType;
	}

	public String getTourType() {
		return tourType;
	}

	public void setTourType(String tourType) {
		this.tourType = tourType;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
