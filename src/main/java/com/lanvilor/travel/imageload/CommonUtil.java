package com.lanvilor.travel.imageload;

public class CommonUtil {

	public static boolean hasSDCard() {
		throw new UnsupportedOperationException("not yet");
	}

	public static String getRootFilePath() {
		throw new UnsupportedOperationException("not yet");
	}
}
