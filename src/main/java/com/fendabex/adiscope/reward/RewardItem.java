/*
 * A reward's type and long amount, as passed to onRewarded callbacks.
 */
package com.fendabex.adiscope.reward;

public interface RewardItem {
    String getType();

    long getAmount();
}
