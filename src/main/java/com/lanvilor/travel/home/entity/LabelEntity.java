/*
 * Holds one theme tag's name and a checked flag that starts false; LabelListSwitchAdapter
 * highlights the tags whose flag is set.
 */
package com.lanvilor.travel.home.entity;

/**
 * 主题标签
 */
public class LabelEntity {
	private String themeName;
	private boolean checked;

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
