/*
 * Builds a flat snapshot of the offerwall rewarded video unit for its button. The factory copies
 * each value once, so later changes to the unit info are not reflected.
 */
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

    /** A unit without instances is a no-fill. */
    public static OfferwallRVInfo fromOfferwallRewardedVideoUnitInfo(OfferwallRewardedVideoUnitInfo unitInfo) {
        // A null unitInfo throws NullPointerException here.
        OfferwallRVInfo info = new OfferwallRVInfo();
        // No-fill needs both lists empty. Because UnitInfo's getters turn a null list into an
        // empty one, a unit whose lists are null also reads as no-fill. Example: 0 waterfall and 2
        // bidding instances gives noFill false.
        info.noFill = unitInfo.getWaterfallInstances().isEmpty() && unitInfo.getBiddingInstances().isEmpty();
        // The remaining values are copied unchanged, in the unit info's units; no fill check gates
        // them.
        info.timeLimited = unitInfo.isTimeLimited();
        info.refreshSec = unitInfo.getRefreshSec();
        info.limitedTime = unitInfo.getLimitedTime();
        info.unitFrequencyCap = unitInfo.getUnitFrequencyCap();
        info.userViewCount = unitInfo.getUserViewCount();
        info.rewardAmount = unitInfo.getRewardAmount();
        info.rewardUnit = unitInfo.getRewardUnit();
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
