/* Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The screen the Weibo app calls back into after a share; the SDK reads its answer there, here it just closes. */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
