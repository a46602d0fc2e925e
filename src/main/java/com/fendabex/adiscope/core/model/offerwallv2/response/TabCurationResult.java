/*
 * Serializable titled list of CampaignItem entries, held by TabItems as tabCurationResult. items
 * has no initializer, so getItems returns null unless it was set.
 */
package com.fendabex.adiscope.core.model.offerwallv2.response;

import java.io.Serializable;
import java.util.List;

public class TabCurationResult implements Serializable {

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
        return "TabCurationResult{" +
                "items=" + items +
                ", title='" + title + '\'' +
                '}';
    }
}
