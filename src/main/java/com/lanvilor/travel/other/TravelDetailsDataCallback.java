/*
 * Callback that receives a single TravelDetailsEntity from its caller.
 */
package com.lanvilor.travel.other;

import com.lanvilor.travel.home.entity.TravelDetailsEntity;

public interface TravelDetailsDataCallback {
    void GetTravelData(TravelDetailsEntity detailsEntity);
}
