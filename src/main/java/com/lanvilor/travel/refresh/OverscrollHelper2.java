package com.lanvilor.travel.refresh;

import com.lanvilor.travel.home.IscY;

public class OverscrollHelper2 {

	public void setOnScListener(IscY listener) {
		throw new UnsupportedOperationException("not yet");
	}
}
