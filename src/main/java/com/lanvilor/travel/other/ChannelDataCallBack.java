package com.lanvilor.travel.other;

import com.lanvilor.travel.login.bean.ChannelEntity;

import java.util.List;

/**
 * Delivers channel entries together with the position of the row that was acted on.
 */
public interface ChannelDataCallBack {
    void getChannelData(List<ChannelEntity> channels, int position);
}
