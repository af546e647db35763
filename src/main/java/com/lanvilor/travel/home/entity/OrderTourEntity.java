/*
 * Describes one tourist inside an order request, using eight String fields with plain accessors
 * and no defaults, so unset fields stay null. Tourist has all eight of these fields plus more, and
 * it starts every string at "", so copying from it never carries nulls unless they were set.
 * AddOrderEntity carries a list of these.
 */
package com.lanvilor.travel.home.entity;

/**
 * 订单中的出游人
 */
public class OrderTourEntity {
	private String touristId;
	private String touristName;
	private String touristPhone;
	private String idCardNo;
	private String idCardType;
	private String birthDate;
	private String sex;
	private String touristType;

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

	public String getTouristType() {
		return touristType;
	}

	public void setTouristType(String touristType) {
		this.touristType = touristType;
	}
}
