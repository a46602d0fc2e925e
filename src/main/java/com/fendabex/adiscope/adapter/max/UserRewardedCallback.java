/*
 * Wraps a MAX reward as the mediation's RewardItem; each getter asks the wrapped reward afresh, so
 * the values are never copied.
 */
package com.fendabex.adiscope.adapter.max;

import com.applovin.mediation.MaxReward;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * A MAX reward as the mediation's RewardItem.
 */
public class UserRewardedCallback implements RewardItem {
    private final MaxReward reward;

    public UserRewardedCallback(MaxReward reward) {
        this.reward = reward;
    }

    @Override
    public long getAmount() { return reward.getAmount(); }

    /**
     * The MAX reward's label stands in as the reward type.
     */
    @Override
    public String getType() { return reward.getLabel(); }
}
