package com.fendabex.adiscope.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded interstitial unit as the server describes it.
 */
public class RewardedInterstitialUnitInfo {

    /** One network instance of the unit; the unit id is stamped on it while it loads. */
    public static class NetworkMeta {
        private Map<String, String> serverParameters = new HashMap<>();
        private String unitId;
        private Boolean isVolumeOff;

        public Map<String, String> getServerParameters() { return serverParameters; }

        public String getUnitId() { return unitId; }

        public void setUnitId(String unitId) { this.unitId = unitId; }

        public boolean getIsVolumeOff() { return isVolumeOff != null && isVolumeOff; }

        public void setIsVolumeOff(Boolean isVolumeOff) { this.isVolumeOff = isVolumeOff; }
    }
}
