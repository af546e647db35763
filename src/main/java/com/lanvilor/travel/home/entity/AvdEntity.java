/*
 * Holds one home-page activity or banner record as sixteen String fields with plain accessors and
 * no defaults, so any field the source leaves out stays null. Nothing is parsed: the id, order,
 * status, type and redirect values stay text, and the four date fields are not checked for format.
 */
package com.lanvilor.travel.home.entity;

/**
 * 首页广告/活动
 */
public class AvdEntity {
	private String activityId;
	private String activityName;
	private String activityObject;
	/**
	 * Because the order is a string, sorting on it compares characters, so "10" comes before "9"
	 * unless the value is parsed first.
	 */
	private String activityOrder;
	private String activityPic;
	private String activityType;
	private String createDate;
	/**
	 * startDate and endDate are plain strings, so deciding whether an activity is current needs
	 * parsing by the caller.
	 */
	private String endDate;
	private String redirectType;
	private String startDate;
	private String status;
	/**
	 * superChoice and superChoiceVal are stored as two independent strings; nothing here ties one
	 * to the other.
	 */
	private String superChoice;
	private String superChoiceVal;
	private String updDate;
	private String updUser;
	private String activityDesc;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityObject() {
		return activityObject;
	}

	public void setActivityObject(String activityObject) {
		this.activityObject = activityObject;
	}

	public String getActivityOrder() {
		return activityOrder;
	}

	public void setActivityOrder(String activityOrder) {
		this.activityOrder = activityOrder;
	}

	public String getActivityPic() {
		return activityPic;
	}

	public void setActivityPic(String activityPic) {
		this.activityPic = activityPic;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getRedirectType() {
		return redirectType;
	}

	public void setRedirectType(String redirectType) {
		this.redirectType = redirectType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuperChoice() {
		return superChoice;
	}

	public void setSuperChoice(String superChoice) {
		this.superChoice = superChoice;
	}

	public String getSuperChoiceVal() {
		return superChoiceVal;
	}

	public void setSuperChoiceVal(String superChoiceVal) {
		this.superChoiceVal = superChoiceVal;
	}

	public String getUpdDate() {
		return updDate;
	}

	public void setUpdDate(String updDate) {
		this.updDate = updDate;
	}

	public String getUpdUser() {
		return updUser;
	}

	public void setUpdUser(String updUser) {
		this.updUser = updUser;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}
}
