/*
 * Describes one offerwall campaign and its badges, read-only from outside. The fields are
 * package-private and no constructor or setter assigns them, so each keeps its Java default (null,
 * 0, false) until some code writes the field directly. Label groups four badge flags, and both
 * classes are Serializable so an item can be passed along whole.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class CampaignItem implements Serializable {

    String network;
    int groupId;
    String campaignKey;
    String adCategory;
    int priority;
    String iconUrl;
    String title;
    /**
     * A long, so amounts past the int range fit; it stays 0 when never set.
     */
    long rewardAmount;
    String rewardUnit;
    String prefixReward;
    String actionDesc;
    Label label;

    public String getNetwork() {
        return network;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getAdCategory() {
        return adCategory;
    }

    public int getPriority() {
        return priority;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getPrefixReward() {
        return prefixReward;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Each flag is false unless set; when no label was set, getLabel() returns null, so check it
     * before reading flags.
     */
    public static class Label implements Serializable {

        boolean lbNew;
        boolean lbLimit;
        boolean lbImmediate;
        boolean lbBonus;

        public boolean isLbNew() {
            return lbNew;
        }

        public boolean isLbLimit() {
            return lbLimit;
        }

        public boolean isLbImmediate() {
            return lbImmediate;
        }

        public boolean isLbBonus() {
            return lbBonus;
        }
    }
}
