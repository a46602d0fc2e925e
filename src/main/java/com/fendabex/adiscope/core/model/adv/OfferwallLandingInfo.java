/*
 * Holds the requestJoin answer: result and code, the action URL, a replacement campaign with its
 * own action URL, a remove flag, and client-facing title and message. All fields are read-only;
 * unset ones stay null, false or zero.
 */
package com.fendabex.adiscope.core.model.adv;

/**
 * Answer of GET /offerwall/v5/requestJoin: the landing URL to open, or a campaign to show instead.
 */
public class OfferwallLandingInfo {

    boolean result;
    int code;
    String actionUrl;
    OfferwallItem refreshCampaign;
    String refreshActionUrl;
    boolean campaignRemove;
    String clientTitle;
    String clientMessage;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public OfferwallItem getRefreshCampaign() {
        return refreshCampaign;
    }

    public String getRefreshActionUrl() {
        return refreshActionUrl;
    }

    public boolean isCampaignRemove() {
        return campaignRemove;
    }

    public String getClientTitle() {
        return clientTitle;
    }

    public String getClientMessage() {
        return clientMessage;
    }
}
