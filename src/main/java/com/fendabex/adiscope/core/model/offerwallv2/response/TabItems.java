/*
 * Serializable response of AdiscopeService.postOfferwallV2TabItems. It holds a result code and
 * error message, optional top carousel and curation sections, the tab's CampaignItem list, and a
 * lastPage flag. No field has an initializer, so each object field may be null.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;
import java.util.List;

public class TabItems implements Serializable {

    int resultCode;
    String errorMessage;
    TopCarouselResult topCarouselResult;
    TabCurationResult tabCurationResult;
    List<CampaignItem> tabList;
    boolean lastPage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public TabCurationResult getTabCurationResult() {
        return tabCurationResult;
    }

    public List<CampaignItem> getTabList() {
        return tabList;
    }

    public TopCarouselResult getTopCarouselResult() {
        return topCarouselResult;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    @Override
    public String toString() {
        // errorMessage is not included in this text.
        return "TabItems{" +
                "resultCode=" + resultCode +
                ", topCarouselResult=" + topCarouselResult +
                ", tabCurationResult=" + tabCurationResult +
                ", tabList=" + tabList +
                ", lastPage=" + lastPage +
                '}';
    }
}
