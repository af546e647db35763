/*
 * Receives Sina Weibo share callbacks through the Umeng base activity unchanged.
 */
package com.lanvilor.travel.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
