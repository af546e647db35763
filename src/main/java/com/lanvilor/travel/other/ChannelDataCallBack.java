package com.lanvilor.travel.other;

import com.lanvilor.travel.login.bean.ChannelEntity;

import java.util.List;

/**
 * Delivers channel entries together with an int type.
 */
public interface ChannelDataCallBack {
    void getChannelData(List<ChannelEntity> channels, int type);
}
