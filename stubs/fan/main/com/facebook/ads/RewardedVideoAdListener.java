// Stand-in for Meta Audience Network's RewardedVideoAdListener (its ad servers can't be reached here).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
