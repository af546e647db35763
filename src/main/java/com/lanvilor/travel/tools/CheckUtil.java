package com.lanvilor.travel.tools;

public class CheckUtil {

	public static int[] getCheckNum() {
		throw new UnsupportedOperationException("not yet");
	}
}
