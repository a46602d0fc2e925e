/*
 * Holds the detail of one offerwall campaign. It has the network, group, key, icon and reward
 * fields that CampaignItem has, plus the package name, client texts, instruction, description and
 * landing URL. Fields are package-private with getters only, so values come from code that writes
 * them directly, and unset ones stay null or 0.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;

public class OfferwallItemDetail implements Serializable {

    String adType;
    /**
     * Null when never set, so callers must check it before use.
     */
    CampaignDoneResult doneInfo;
    String campaignKey;
    String packageName;
    String network;
    int groupId;
    String title;
    String clientTitle;
    String clientMessage;
    String instruction;
    String iconUrl;
    String actionDesc;
    String desc;
    long rewardAmount;
    /**
     * A long kept apart from rewardAmount; both read 0 when unset, so a zero does not show the
     * value was sent.
     */
    long clickRewardAmount;
    String rewardUnit;
    String prefixReward;
    String landingUrl;

    public String getAdType() {
        return adType;
    }

    public CampaignDoneResult getDoneInfo() {
        return doneInfo;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNetwork() {
        return network;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getClientTitle() {
        return clientTitle;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public String getDesc() {
        return desc;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public long getClickRewardAmount() {
        return clickRewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getPrefixReward() {
        return prefixReward;
    }

    public String getLandingUrl() {
        return landingUrl;
    }
}
