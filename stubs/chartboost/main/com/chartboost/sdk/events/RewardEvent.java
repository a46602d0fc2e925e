// Stand-in for the Chartboost SDK's RewardEvent (the SDK is not served here).
package com.chartboost.sdk.events;

public class RewardEvent {
    private final String location;
    private final int reward;

    public RewardEvent(String location, int reward) {
        this.location = location;
        this.reward = reward;
    }

    public int getReward() { return reward; }
}
