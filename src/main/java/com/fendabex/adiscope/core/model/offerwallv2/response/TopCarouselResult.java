/*
 * Serializable titled list of CampaignItem entries, held by TabItems as topCarouselResult. It has
 * the same shape as TabCurationResult, and items stays null unless set.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;
import java.util.List;

public class TopCarouselResult implements Serializable {

    List<CampaignItem> items;
    String title;

    public List<CampaignItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "TopCarouselResult{" +
                "items=" + items +
                ", title='" + title + '\'' +
                '}';
    }
}
