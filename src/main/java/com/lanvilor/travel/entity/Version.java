/*
 * Holds five string values for an update notice (forceUpdateFlg, updateAddress, updateContent,
 * versionName, versionNo) with plain accessors. Nothing is parsed or validated, so unset fields
 * stay null, and any comparison of the flag or the version number is left to the code that reads
 * this object.
 */
package com.lanvilor.travel.entity;

/**
 * 版本更新信息
 */
public class Version {
	private String forceUpdateFlg;
	private String updateAddress;
	private String updateContent;
	private String versionName;
	private String versionNo;

	public String getForceUpdateFlg() {
		return forceUpdateFlg;
	}

	public void setForceUpdateFlg(String forceUpdateFlg) {
		this.forceUpdateFlg = forceUpdateFlg;
	}

	public String getUpdateAddress() {
		return updateAddress;
	}

	public void setUpdateAddress(String updateAddress) {
		this.updateAddress = updateAddress;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
}
