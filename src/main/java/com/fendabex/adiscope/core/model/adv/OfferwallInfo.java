/*
 * Wraps the campaign list. It starts empty, and the setter replaces it wholesale, so a null passed
 * in is returned as is.
 */
package com.fendabex.adiscope.core.model.adv;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns of GET /offerwall/v5/offerwalls.
 */
public class OfferwallInfo {

    List<OfferwallItem> campaignList = new ArrayList<>();

    public List<OfferwallItem> getCampaignList() {
        return campaignList;
    }

    public void setCampaignList(List<OfferwallItem> campaignList) {
        this.campaignList = campaignList;
    }
}
