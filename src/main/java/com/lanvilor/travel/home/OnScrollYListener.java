/*
 * Callback that receives the current vertical scroll offset as an int.
 */
package com.lanvilor.travel.home;

public interface OnScrollYListener {
    void onScrollY(int scrollY);
}
