/*
 * Public rewarded video API: load, check and show a unit; results reach the listener.
 */
package com.fendabex.adiscope.reward;

public interface RewardedVideoAd {
    boolean isLoaded(String unitId);

    void load(String unitId);

    boolean show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
