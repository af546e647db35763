/*
 * Accepts passwords of 6 to 16 characters inclusive; null fails.
 */
package com.lanvilor.travel.tools;

public class CheckEdit {

	/** 密码为6-16位 */
	public static boolean checkEditLength(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
	}
}
