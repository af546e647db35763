/*
 * Callback for a string request: getStringData on success, getErrorData with the VolleyError.
 */
package com.lanvilor.travel.other;

import com.android.volley.VolleyError;

public interface ResultCallBack {
    void getStringData(String result);

    void getErrorData(VolleyError error);
}
