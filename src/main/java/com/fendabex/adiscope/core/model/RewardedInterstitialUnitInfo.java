package com.fendabex.adiscope.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A rewarded interstitial unit as the server describes it: its state, reward, intro text and
 * countdown, and the network instances to load, waterfall first and then bidding. The flags
 * below the server fields are the client's own load state.
 */
public class RewardedInterstitialUnitInfo {
    private String adUnitId;
    private boolean active;
    private boolean live;
    private boolean timeLimited;
    private String xb3TraceId;
    private String rewardUnit;
    private long rewardAmount;
    private String token;
    private String desc;
    private int timer;
    private List<NetworkMeta> waterfallInstances = new ArrayList<>();
    private List<NetworkMeta> biddingInstances = new ArrayList<>();

    private long elapsedTime;
    private boolean expired;
    private boolean viewed;
    private boolean requireReload;
    private boolean loadTimeout;
    private boolean requireGetUnitInfo;

    public String getAdUnitId() { return adUnitId; }

    public boolean isActive() { return active; }

    public boolean isLive() { return live; }

    public boolean isTimeLimited() { return timeLimited; }

    public String getXb3TraceId() { return xb3TraceId; }

    public String getRewardUnit() { return rewardUnit; }

    public long getRewardAmount() { return rewardAmount; }

    public String getToken() { return token; }

    public String getDesc() { return desc; }

    public int getTimer() { return timer; }

    public List<NetworkMeta> getWaterfallInstances() { return waterfallInstances; }

    public List<NetworkMeta> getBiddingInstances() { return biddingInstances; }

    /** The epoch milliseconds at which the unit's load started. */
    public long getElapsedTime() { return elapsedTime; }

    public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }

    public boolean isExpired() { return expired; }

    public void setExpired(boolean expired) { this.expired = expired; }

    public boolean isViewed() { return viewed; }

    public void setViewed(boolean viewed) { this.viewed = viewed; }

    public boolean isRequireReload() { return requireReload; }

    public void setRequireReload(boolean requireReload) { this.requireReload = requireReload; }

    public boolean isLoadTimeout() { return loadTimeout; }

    public void setLoadTimeout(boolean loadTimeout) { this.loadTimeout = loadTimeout; }

    public boolean isRequireGetUnitInfo() { return requireGetUnitInfo; }

    public void setRequireGetUnitInfo(boolean requireGetUnitInfo) { this.requireGetUnitInfo = requireGetUnitInfo; }

    /**
     * One network instance of the unit, as a rewarded video unit's; the rewarded interstitial code
     * names the unit id and the bidding flag its own way.
     */
    public static class NetworkMeta extends UnitInfo.NetworkMeta {
        public void setBidding(boolean bidding) { setIsBidding(bidding); }

        public String getUnitId() { return getUnitName(); }

        public void setUnitId(String unitId) { setUnitName(unitId); }
    }
}
