package com.fendabex.adiscope.core.model.adv;

/**
 * A campaign of the user's history (GET /offerwall/v5/offerwalls/done): an offerwall item with its
 * attend and done times in epoch seconds.
 */
public class CampaignDone extends OfferwallItem {

    long attendTime;
    long doneTime;
    long clickDoneTime;
    long clickRewardAmount;
    int rewardCount;
    String adiscopeTraceId;
    int validStatus;

    public long getAttendTime() {
        return attendTime;
    }

    public long getDoneTime() {
        return doneTime;
    }

    public long getClickDoneTime() {
        return clickDoneTime;
    }

    public long getClickRewardAmount() {
        return clickRewardAmount;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getAdiscopeTraceId() {
        return adiscopeTraceId;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }
}
