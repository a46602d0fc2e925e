// Stand-in for AppLovin MAX's MaxReward (its ad servers can't be reached here).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
