/*
 * Callback that passes a list of Tourist objects back to its implementer.
 */
package com.lanvilor.travel.other;

import com.lanvilor.travel.personal.bean.Tourist;

import java.util.List;

public interface TouristDataCallBack {

	public void getTouristListData(List<Tourist> tourist);

}
