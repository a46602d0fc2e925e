/*
 * Holds media-level ad settings: a map of per-network settings keyed by network name, a nested
 * per-unit map whose inner keys are those same network names, and flags such as live, preload and
 * autoInitialize. AdiscopeService.getMediaInfo returns this model. getValidNetworkMetas
 * cross-references the two maps to keep only networks that some unit refers to.
 * removeInvalidNetwork deletes one network name from both maps at once, so the maps stay
 * consistent. NetworkMeta carries each network's server parameters, instances, timeout and bidding
 * data, and Instance describes one named placement.
 */
package com.fendabex.adiscope.core.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaInfo {


    public static final String NETWORK_KEY_NAME = "network";
    private boolean live;

    /**
     * Keyed by network name. getNetworks hands out this same map, so edits made through the getter
     * change this object.
     */
    private Map<String, NetworkMeta> networks = new HashMap<>();

    /**
     * The outer key groups entries per unit. Each inner map is keyed by network name, matching the
     * keys of networks, and holds that network's string settings for the unit.
     */
    private Map<String, Map<String, Map<String, String>>> unitInfo = new HashMap<>();

    private int rvLoadTimeoutSecond;

    /**
     * Public and mutable, as is preload, so callers can assign these directly as well as read them
     * through isAutoInitialize and isPreload; both default to false.
     */
    public boolean autoInitialize = false;
    public boolean preload = false;

    public Map<String, NetworkMeta> getNetworks() {
        return networks;
    }

    public int getRvLoadTimeoutSecond() {
        return rvLoadTimeoutSecond;
    }

    public Map<String, Map<String, Map<String, String>>> getUnitInfo() {
        return unitInfo;
    }

    /**
     * Builds a new map instead of filtering networks in place. It first gathers every network key
     * from all units' inner maps, then copies over each networks entry whose key was seen. For
     * example, unitInfo {u1:{a,b}, u2:{b}} with networks {a, c} yields {a}. The NetworkMeta values
     * are the same objects, not copies.
     */
    public Map<String, NetworkMeta> getValidNetworkMetas() {
        Set<String> networkKeys = new HashSet<>();
        for (Map.Entry<String, Map<String, Map<String, String>>> entry : unitInfo.entrySet()) {
            // The HashSet folds duplicates, so a network used by several units is counted once.
            networkKeys.addAll(entry.getValue().keySet());
        }
        Map<String, NetworkMeta> validNetworks = new HashMap<>();
        for (String networkKey : networks.keySet()) {
            if (networkKeys.contains(networkKey)) {
                validNetworks.put(networkKey, networks.get(networkKey));
            }
        }
        return validNetworks;
    }

    public boolean isAutoInitialize() {
        return autoInitialize;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Does nothing for a null or empty name. Otherwise it removes the name from networks and from
     * every unit's inner map, so getValidNetworkMetas no longer returns it; a null map or null
     * inner map is skipped rather than failing.
     */
    public void removeInvalidNetwork(String networkName) {
        if (!TextUtils.isEmpty(networkName)) {
            if (networks != null && networks.size() > 0) {
                networks.remove(networkName);
            }

            if (unitInfo != null) {
                for (Map.Entry<String, Map<String, Map<String, String>>> unitEntry : unitInfo.entrySet()) {
                    Map<String, Map<String, String>> networkList = unitEntry.getValue();
                    if (networkList != null) {
                        networkList.remove(networkName);
                    }
                }
            }
        }
    }


    /**
     * Settings for one ad network. Every field except the bidding maps starts with a value, so the
     * list and map getters return empty collections rather than null until filled.
     */
    public static class NetworkMeta {
        private Map<String, String> serverParameters = new HashMap<>();
        private List<Instance> instanceList = new ArrayList<>();
        private int networkTimeout = 10000; // 10초 (default)

        private String networkName;

        /**
         * Holds a start timestamp in milliseconds, not a duration, because getElapsedTime
         * subtracts it from the current clock.
         */
        private long elapsedTime;

        private Map<String, String> biddingInitStatus;
        private Map<String, Object> biddingInfo;

        public NetworkMeta() {
        }

        public Map<String, Object> getBiddingInfo() {
            return biddingInfo;
        }

        public Map<String, String> getBiddingInitStatus() {
            return biddingInitStatus;
        }

        /**
         * The result is the current time minus the stored start. For example, a start of 1,000
         * with a clock of 4,500 gives 3,500.
         */
        public long getElapsedTime() {
            return Math.round(System.currentTimeMillis() - elapsedTime);
        }

        public List<Instance> getInstanceList() {
            return instanceList;
        }

        public String getNetworkName() {
            return networkName;
        }

        public int getNetworkTimeout() {
            return networkTimeout;
        }

        public Map<String, String> getServerParameters() {
            return serverParameters;
        }

        public void setBiddingInfo(Map<String, Object> biddingInfo) {
            this.biddingInfo = biddingInfo;
        }

        public void setBiddingInitStatus(Map<String, String> biddingInitStatus) {
            this.biddingInitStatus = biddingInitStatus;
        }

        public void setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setNetworkName(String name) {
            this.networkName = name;
        }

        @Override
        public String toString() {
            // Only the instances and server parameters appear; the name, timeout and bidding data
            // are left out.
            return "NetworkMeta{" +
                    "instanceList='" + instanceList.toString() + '\'' +
                    ", serverParameters=" + serverParameters +
                    '}';
        }

        /**
         * One element of instanceList, describing an instance name, a placement and whether it is
         * activated.
         */
        public static class Instance {
            private boolean activated;
            private String instanceName;
            private String placement;

            /**
             * The values of these constants equal the field names instanceName and placement.
             */
            public static final String INSTANCE_NAME_KEY = "instanceName";
            public static final String PLACEMENT_KEY = "placement";

            public String getInstanceName() {
                return instanceName;
            }

            public String getPlacement() {
                return placement;
            }

            public boolean isActivated() {
                return activated;
            }

            @Override
            public String toString() {
                return "NetworkMeta.Instance {" +
                        "activated='" + activated + '\'' +
                        "instanceName='" + instanceName + '\'' +
                        ", placement=" + placement + '}';
            }
        }
    }

}
