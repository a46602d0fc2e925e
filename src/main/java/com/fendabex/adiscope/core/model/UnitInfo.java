/*
 * Models a rewarded video unit and its network instances. Server fields have getters only, while
 * the instance's second group of fields has setters for the loading code. Instance lists start
 * empty, and the getters swap in an immutable empty list when a list was set to null. Callers can
 * therefore iterate without a null check. RewardedInterstitialUnitInfo.NetworkMeta extends the
 * instance class and reuses its unit name and bidding flag under other names.
 */
package com.fendabex.adiscope.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A rewarded video unit as the server describes it: its state, reward and the network instances
 * to load, waterfall first and then bidding. A list the server sends as null reads as empty.
 */
public class UnitInfo {
    private boolean active;
    private boolean live;
    private boolean timeLimited;
    private String xb3TraceId;
    private String rewardUnit;
    private long rewardAmount;
    private String token;
    /**
     * Initialized empty so a unit without instances reads as none; an explicit null can still
     * reach the field, which the getters cover.
     */
    private List<NetworkMeta> waterfallInstances = new ArrayList<>();
    private List<NetworkMeta> biddingInstances = new ArrayList<>();

    public boolean isActive() { return active; }

    public boolean isLive() { return live; }

    public boolean isTimeLimited() { return timeLimited; }

    public String getXb3TraceId() { return xb3TraceId; }

    public String getRewardUnit() { return rewardUnit; }

    public long getRewardAmount() { return rewardAmount; }

    public String getToken() { return token; }

    /**
     * For a null field this returns Collections.emptyList(), which throws
     * UnsupportedOperationException on add; otherwise it returns the live list itself, so changes
     * to it change the unit.
     */
    public List<NetworkMeta> getWaterfallInstances() { return waterfallInstances != null ? waterfallInstances : Collections.emptyList(); }

    public List<NetworkMeta> getBiddingInstances() { return biddingInstances != null ? biddingInstances : Collections.emptyList(); }

    /**
     * One network instance of a unit. The server gives the network, instance, eCPM, trace id and
     * server parameters; the rest is stamped on it while the unit loads.
     */
    public static class NetworkMeta {
        private String networkName;
        private String instanceName;
        private double ecpm;
        private String adiscopeTraceId;
        private boolean clientReward;
        private boolean bidding;
        private Map<String, String> serverParameters = new HashMap<>();

        /**
         * Stamped fields start at 0, null or false and change only through their setters.
         */
        private int loadOrder;
        private String unitName;
        private String xb3TraceId;
        private boolean offerwallRVUnit;
        /**
         * Stores a start timestamp, not a duration. Example: set to 1,000,000 and read at
         * 1,004,500, the getter gives 4,500 ms. Left at 0, it returns the whole current epoch
         * time.
         */
        private long elapsedTime;
        /**
         * Boxed so that not reported (null) stays distinct from false; getIsVolumeOff folds null
         * into false.
         */
        private Boolean isVolumeOff;
        private boolean timeout;
        /**
         * Unlike serverParameters, which starts as an empty map, biddingInfo and biddingInitStatus
         * stay null until set.
         */
        private Map<String, Object> biddingInfo;
        private Map<String, String> biddingInitStatus;

        public String getNetworkName() { return networkName; }

        public String getInstanceName() { return instanceName; }

        public double getEcpm() { return ecpm; }

        public String getAdiscopeTraceId() { return adiscopeTraceId; }

        public void setAdiscopeTraceId(String adiscopeTraceId) { this.adiscopeTraceId = adiscopeTraceId; }

        public boolean isClientReward() { return clientReward; }

        public boolean isBidding() { return bidding; }

        /**
         * RewardedInterstitialUnitInfo.NetworkMeta.setBidding routes through this setter.
         */
        public void setIsBidding(boolean bidding) { this.bidding = bidding; }

        public Map<String, String> getServerParameters() { return serverParameters; }

        public int getLoadOrder() { return loadOrder; }

        public void setLoadOrder(int loadOrder) { this.loadOrder = loadOrder; }

        /**
         * unitName is also the unit id that RewardedInterstitialUnitInfo.NetworkMeta's getUnitId
         * and setUnitId read and write.
         */
        public String getUnitName() { return unitName; }

        public void setUnitName(String unitName) { this.unitName = unitName; }

        public String getXb3TraceId() { return xb3TraceId; }

        public void setXb3TraceId(String xb3TraceId) { this.xb3TraceId = xb3TraceId; }

        public boolean isOfferwallRVUnit() { return offerwallRVUnit; }

        public void setOfferwallRVUnit(boolean offerwallRVUnit) { this.offerwallRVUnit = offerwallRVUnit; }

        /**
         * The stored value is a start timestamp in epoch milliseconds; this returns the time
         * since then.
         */
        public long getElapsedTime() { return System.currentTimeMillis() - elapsedTime; }

        public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }

        public boolean getIsVolumeOff() { return isVolumeOff != null && isVolumeOff; }

        public void setIsVolumeOff(Boolean isVolumeOff) { this.isVolumeOff = isVolumeOff; }

        public boolean isTimeout() { return timeout; }

        public void setTimeout(boolean timeout) { this.timeout = timeout; }

        public Map<String, Object> getBiddingInfo() { return biddingInfo; }

        public void setBiddingInfo(Map<String, Object> biddingInfo) { this.biddingInfo = biddingInfo; }

        public Map<String, String> getBiddingInitStatus() { return biddingInitStatus; }

        public void setBiddingInitStatus(Map<String, String> biddingInitStatus) { this.biddingInitStatus = biddingInitStatus; }
    }
}
