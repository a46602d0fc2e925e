package com.fendabex.adiscope.core.model;

/**
 * The rewarded video unit shown inside the offerwall: a rewarded video unit with the view cap and
 * timers the offerwall's button shows (seconds).
 */
public class OfferwallRewardedVideoUnitInfo extends UnitInfo {
    private long refreshSec;
    private long limitedTime;
    private int unitFrequencyCap;
    private int userViewCount;

    public long getRefreshSec() { return refreshSec; }

    public long getLimitedTime() { return limitedTime; }

    public int getUnitFrequencyCap() { return unitFrequencyCap; }

    public int getUserViewCount() { return userViewCount; }
}
