package com.fendabex.adiscope.core.model;

/**
 * The rewarded video unit shown inside the offerwall. The server sends it in the same form as
 * any other rewarded video unit, with the offerwall button's refresh and limit times (seconds)
 * and the user's view count against the unit's cap.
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
