/*
 * Produces four independent random digits, 0 to 9; repeats are possible.
 */
package com.lanvilor.travel.tools;

import java.util.Random;

public class CheckUtil {

	private static final Random RANDOM = new Random();

	/** 四个0-9的随机数字，交给CheckView画出 */
	public static int[] getCheckNum() {
		int[] checkNum = new int[4];
		for (int i = 0; i < checkNum.length; i++) {
			checkNum[i] = RANDOM.nextInt(10);
		}
		return checkNum;
	}
}
