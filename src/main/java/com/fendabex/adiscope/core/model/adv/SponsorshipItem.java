/*
 * Holds one sponsorship's campaign, reward and page content as the answer gave it. Only adType and
 * advertiserName have setters, so code can rewrite the type or shown name after the answer
 * arrives. OfferwallItem's wrapping constructor reads both of them, along with reward and
 * priority, only at construction. Changes made after wrapping therefore never reach the wrapper.
 */
package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;

/**
 * One sponsorship item of GET /offerwall/v6/sponsorship/info. landingUrl is a path under the
 * network client's base URL; clickDoneTime is in epoch seconds.
 */
public class SponsorshipItem implements Serializable {

    int itemId;
    int creativesId;
    String adType;
    String advertiserName;
    long rewardAmount;
    String rewardUnit;
    long clickRewardAmount;
    String rewardText;
    String prefixReward;
    /**
     * Copied into OfferwallItem.priority when the item is wrapped.
     */
    long priority;
    boolean reAttendAvailable;
    boolean hideBigBanner;
    String eventDetail;
    String paymentCondition;
    String mainImgUrl;
    /**
     * Epoch seconds, unlike Java's millisecond clock. Example: 1,700,000,000 s compares to
     * System.currentTimeMillis() only after times 1000, i.e. 1,700,000,000,000 ms.
     */
    long clickDoneTime;
    String attendInstruction;
    String attention;
    String landingUrl;

    public int getItemId() {
        return itemId;
    }

    public int getCreativesId() {
        return creativesId;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * A type not starting with SP_ makes AdType.isSponsorship false for this item and for any
     * OfferwallItem wrapped afterwards.
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public long getClickRewardAmount() {
        return clickRewardAmount;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getPrefixReward() {
        return prefixReward;
    }

    public long getPriority() {
        return priority;
    }

    public boolean isReAttendAvailable() {
        return reAttendAvailable;
    }

    public boolean isHideBigBanner() {
        return hideBigBanner;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public String getPaymentCondition() {
        return paymentCondition;
    }

    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public long getClickDoneTime() {
        return clickDoneTime;
    }

    public String getAttendInstruction() {
        return attendInstruction;
    }

    public String getAttention() {
        return attention;
    }

    public String getLandingUrl() {
        return landingUrl;
    }
}
