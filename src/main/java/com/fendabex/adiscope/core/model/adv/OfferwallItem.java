/*
 * Carries one campaign for offerwall lists. The no-argument constructor leaves every field at its
 * default for the answer's values to fill. The sponsorship constructor copies the item's type,
 * advertiser name, reward and priority, and keeps the item itself; the campaign key, network, icon
 * and the rest stay null or zero. Serializable, as is the SponsorshipItem it holds.
 */
package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;

/**
 * One offerwall campaign of GET /offerwall/v5/offerwalls, or a sponsorship item wrapped to stand in
 * the same lists.
 */
public class OfferwallItem implements Serializable {

    int groupId;
    String campaignKey;
    String network;
    String adType;
    String title;
    String description;
    String actionDescription;
    String iconUrl;
    String packageName;
    long rewardAmount;
    String rewardUnit;
    boolean rejoinable;
    boolean topPlace;
    long topPlacePriority;
    long priority;
    boolean isNew;
    SponsorshipItem sponsorshipItem;

    public OfferwallItem() {
    }

    /**
     * Reads the item at once, so a null item throws NullPointerException. Example: an SP_CPA item
     * becomes an OfferwallItem of adType SP_CPA titled with the advertiser name. Later setters on
     * the item do not reach these copies.
     */
    public OfferwallItem(SponsorshipItem item) {
        sponsorshipItem = item;
        adType = item.getAdType();
        title = item.getAdvertiserName();
        rewardAmount = item.getRewardAmount();
        rewardUnit = item.getRewardUnit();
        priority = item.getPriority();
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The only setter, so the title is the one field that changes after construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public boolean isRejoinable() {
        return rejoinable;
    }

    public boolean isTopPlace() {
        return topPlace;
    }

    public long getTopPlacePriority() {
        return topPlacePriority;
    }

    public long getPriority() {
        return priority;
    }

    public boolean getIsNew() {
        return isNew;
    }

    /**
     * Set by the wrapping constructor; otherwise null unless the answer filled it.
     */
    public SponsorshipItem getSponsorshipItem() {
        return sponsorshipItem;
    }
}
