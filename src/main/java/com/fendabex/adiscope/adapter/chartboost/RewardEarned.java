package com.fendabex.adiscope.adapter.chartboost;

import com.chartboost.sdk.events.RewardEvent;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * A Chartboost reward as the mediation's RewardItem; Chartboost gives an amount and no type.
 */
public class RewardEarned implements RewardItem {
    private final RewardEvent event;

    public RewardEarned(RewardEvent event) {
        this.event = event;
    }

    @Override
    public long getAmount() { return event.getReward(); }

    @Override
    public String getType() { return ""; }
}
