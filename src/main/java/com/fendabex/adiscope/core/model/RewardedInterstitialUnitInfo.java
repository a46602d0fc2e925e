package com.fendabex.adiscope.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
     * One network instance of the unit. The server gives the network, instance, eCPM, trace id and
     * server parameters; the unit id and the rest are stamped on it while the unit loads.
     */
    public static class NetworkMeta {
        private String networkName;
        private String instanceName;
        private double ecpm;
        private String adiscopeTraceId;
        private boolean clientReward;
        private boolean bidding;
        private Map<String, String> serverParameters = new HashMap<>();

        private String unitId;
        private int loadOrder;
        private String xb3TraceId;
        private long elapsedTime;
        private Boolean isVolumeOff;
        private boolean timeout;
        private Map<String, Object> biddingInfo;

        public String getNetworkName() { return networkName; }

        public String getInstanceName() { return instanceName; }

        public double getEcpm() { return ecpm; }

        public String getAdiscopeTraceId() { return adiscopeTraceId; }

        public boolean isClientReward() { return clientReward; }

        public boolean isBidding() { return bidding; }

        public void setBidding(boolean bidding) { this.bidding = bidding; }

        public Map<String, String> getServerParameters() { return serverParameters; }

        public String getUnitId() { return unitId; }

        public void setUnitId(String unitId) { this.unitId = unitId; }

        public int getLoadOrder() { return loadOrder; }

        public void setLoadOrder(int loadOrder) { this.loadOrder = loadOrder; }

        public String getXb3TraceId() { return xb3TraceId; }

        public void setXb3TraceId(String xb3TraceId) { this.xb3TraceId = xb3TraceId; }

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
    }
}
