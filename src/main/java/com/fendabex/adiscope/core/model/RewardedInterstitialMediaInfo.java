package com.fendabex.adiscope.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Media-level rewarded interstitial configuration: the ad networks keyed by network name, the
 * units (keyed by unit id) and the whole-unit load timeout.
 */
public class RewardedInterstitialMediaInfo {
    private boolean live;
    private Map<String, NetworkMeta> networks = new HashMap<>();
    private Map<String, Map<String, Map<String, String>>> unitInfo = new HashMap<>();
    private int riLoadTimeoutSecond;

    public boolean isLive() { return live; }

    public Map<String, NetworkMeta> getNetworks() { return networks; }

    public Map<String, Map<String, Map<String, String>>> getUnitInfo() { return unitInfo; }

    public int getRiLoadTimeoutSecond() { return riLoadTimeoutSecond; }

    /** One ad network: its load timeout in milliseconds and its latency wait in seconds. */
    public static class NetworkMeta {
        private long networkTimeout = 10000;
        private int networkLatency;

        public long getNetworkTimeout() { return networkTimeout; }

        public int getNetworkLatency() { return networkLatency; }
    }
}
