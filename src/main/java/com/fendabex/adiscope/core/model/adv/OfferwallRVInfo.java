package com.fendabex.adiscope.core.model.adv;

import com.fendabex.adiscope.core.model.OfferwallRewardedVideoUnitInfo;

/**
 * What the offerwall's rewarded video button shows of the offerwall RV unit: fill, time limit and
 * view cap, and the reward.
 */
public class OfferwallRVInfo {

    boolean noFill;
    boolean timeLimited;
    long refreshSec;
    long limitedTime;
    int unitFrequencyCap;
    int userViewCount;
    long rewardAmount;
    String rewardUnit;

    /** A unit with neither waterfall nor bidding instances has no fill. */
    public static OfferwallRVInfo fromOfferwallRewardedVideoUnitInfo(OfferwallRewardedVideoUnitInfo unit) {
        OfferwallRVInfo info = new OfferwallRVInfo();
        info.noFill = unit.getWaterfallInstances().isEmpty() && unit.getBiddingInstances().isEmpty();
        info.timeLimited = unit.isTimeLimited();
        info.refreshSec = unit.getRefreshSec();
        info.limitedTime = unit.getLimitedTime();
        info.unitFrequencyCap = unit.getUnitFrequencyCap();
        info.userViewCount = unit.getUserViewCount();
        info.rewardAmount = unit.getRewardAmount();
        info.rewardUnit = unit.getRewardUnit();
        return info;
    }

    public boolean isNoFill() {
        return noFill;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public long getRefreshSec() {
        return refreshSec;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public int getUnitFrequencyCap() {
        return unitFrequencyCap;
    }

    public int getUserViewCount() {
        return userViewCount;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }
}
