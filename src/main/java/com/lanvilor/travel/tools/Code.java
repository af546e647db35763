/*
 * Keeps one instance per process that draws a random four-character code onto a bitmap with
 * jittered, randomly coloured glyphs and three noise lines. Only the string drawn last is stored,
 * so a check through getCode must compare against the code of the image shown most recently.
 */
package com.lanvilor.travel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次 createBitmap 生成新的随机码并画出，getCode 返回最后生成的码
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static Code instance;

	private final float density;
	private final Random random = new Random();
	/**
	 * Empty until the first createBitmap call.
	 */
	private String code = "";

	private Code(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static Code getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from holding an activity.
			instance = new Code(context.getApplicationContext());
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		// 90 by 36 dp in pixels, e.g. 180 by 72 at density 2.
		int width = (int) (90 * density);
		int height = (int) (36 * density);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(24 * density);
		for (int i = 0; i < LENGTH; i++) {
			// Glyph channels stay below 150 against the 238 grey background; noise lines go up to
			// 200.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Glyphs step 21 dp apart from x = 6 dp (6, 27, 48, 69 dp), with the baseline jittered
			// between 26 and 31 dp.
			canvas.drawText(String.valueOf(code.charAt(i)), (6 + i * 21) * density,
					(26 + random.nextInt(6)) * density, paint);
		}
		// 干扰线
		paint.setStrokeWidth(density);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
