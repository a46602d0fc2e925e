/*
 * Wraps the sponsorship item list. It starts empty, and setItems replaces it wholesale, storing
 * whatever list is passed, null included.
 */
package com.fendabex.adiscope.core.model.adv;

import java.util.ArrayList;
import java.util.List;

/**
 * The sponsorship items of GET /offerwall/v6/sponsorship/info.
 */
public class Sponsorship {

    List<SponsorshipItem> items = new ArrayList<>();

    public List<SponsorshipItem> getItems() {
        return items;
    }

    public void setItems(List<SponsorshipItem> items) {
        this.items = items;
    }
}
