/*
 * Draws an array of digits spread evenly across the view. setCheckNum stores the digits and
 * invaliChenkNum asks for the redraw.
 */
package com.lanvilor.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画出给定数字的验证码视图
 */
public class CheckView extends View {

	private int[] checkNum = new int[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setFakeBoldText(true);
	}

	public void setCheckNum(int[] checkNum) {
		this.checkNum = checkNum;
	}

	/** 按新的数字重画 */
	public void invaliChenkNum() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (checkNum.length == 0) {
			return;
		}
		// Each digit gets an equal slot and is inset by a quarter of a slot. With width 200 and
		// four digits, step is 50, so the third digit starts at x = 112.5.
		float step = getWidth() / (float) checkNum.length;
		paint.setTextSize(getHeight() * 0.6f);
		for (int i = 0; i < checkNum.length; i++) {
			canvas.drawText(String.valueOf(checkNum[i]), step * i + step / 4, getHeight() * 0.7f, paint);
		}
	}
}
