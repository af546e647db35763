package com.lanvilor.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckNum(int[] checkNum) {
		throw new UnsupportedOperationException("not yet");
	}

	public void invaliChenkNum() {
		throw new UnsupportedOperationException("not yet");
	}
}
