package com.fendabex.adiscope.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An interstitial unit as the server describes it: its state, the networks' settings and the
 * instances to load, waterfall first and then bidding.
 */
public class InterstitialInfo {
    private boolean active;
    private boolean live;
    private String xb3TraceId;
    private List<NetworkMeta> networks = new ArrayList<>();
    private List<InstanceMeta> waterfallInstances = new ArrayList<>();
    private List<InstanceMeta> biddingInstances = new ArrayList<>();

    public boolean isActive() { return active; }

    public boolean isLive() { return live; }

    public String getXb3TraceId() { return xb3TraceId; }

    public List<NetworkMeta> getNetworks() { return networks; }

    public List<InstanceMeta> getWaterfallInstances() { return waterfallInstances; }

    public List<InstanceMeta> getBiddingInstances() { return biddingInstances; }

    /** A network's settings for this unit. The timeout is in milliseconds. */
    public static class NetworkMeta {
        private String name;
        private String appId;
        private long networkTimeout = 10000;
        private Map<String, String> serverParameters = new HashMap<>();

        public String getName() { return name; }

        public String getAppId() { return appId; }

        public long getNetworkTimeout() { return networkTimeout; }

        public Map<String, String> getServerParameters() { return serverParameters; }
    }

    /** One instance of a network. The unit id, order and times are stamped on it while it loads. */
    public static class InstanceMeta {
        private String network;
        private String name;
        private String placementId;
        private String adiscopeTraceId;
        private double ecpm;
        private boolean bidding;
        private Map<String, String> serverParameters = new HashMap<>();

        private String unitId;
        private int loadOrder;
        private long elapsedTime;
        private boolean timeout;
        private Boolean isVolumeOff;
        private Map<String, Object> biddingInfo;

        public String getNetwork() { return network; }

        public String getName() { return name; }

        public String getPlacementId() { return placementId; }

        public String getAdiscopeTraceId() { return adiscopeTraceId; }

        public double getEcpm() { return ecpm; }

        public boolean isBidding() { return bidding; }

        public void setIsBidding(boolean bidding) { this.bidding = bidding; }

        public Map<String, String> getServerParameters() { return serverParameters; }

        public String getUnitId() { return unitId; }

        public void setUnitId(String unitId) { this.unitId = unitId; }

        public int getLoadOrder() { return loadOrder; }

        public void setLoadOrder(int loadOrder) { this.loadOrder = loadOrder; }

        /** The stored value is a start timestamp in epoch milliseconds; this returns the time since then. */
        public long getElapsedTime() { return System.currentTimeMillis() - elapsedTime; }

        public void setElapsedTime(long elapsedTime) { this.elapsedTime = elapsedTime; }

        public boolean isTimeout() { return timeout; }

        public void setTimeout(boolean timeout) { this.timeout = timeout; }

        public boolean getIsVolumeOff() { return isVolumeOff != null && isVolumeOff; }

        public void setIsVolumeOff(Boolean isVolumeOff) { this.isVolumeOff = isVolumeOff; }

        public Map<String, Object> getBiddingInfo() { return biddingInfo; }

        public void setBiddingInfo(Map<String, Object> biddingInfo) { this.biddingInfo = biddingInfo; }
    }
}
