/* Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls. */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
