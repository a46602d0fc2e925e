// Stand-in for Mintegral's RewardInfo (the SDK is not served here).
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;
    private final String rewardName;
    private final String rewardAmount;

    public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
        this.completeView = completeView;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isCompleteView() { return completeView; }

    public String getRewardName() { return rewardName; }

    public String getRewardAmount() { return rewardAmount; }
}
