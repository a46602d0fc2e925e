package com.fendabex.adiscope.core.model.adv;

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
