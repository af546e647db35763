/*
 * Callback that receives a map of CaldenerEntity values keyed by string.
 */
package com.lanvilor.travel.other;

import com.lanvilor.travel.home.entity.CaldenerEntity;

import java.util.Map;

public interface CancleDataMapsCallBack {

	void getCancledata(Map<String, CaldenerEntity> Caldata);

}
