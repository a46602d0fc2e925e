package com.fendabex.adiscope.core.model.adv;

import java.io.Serializable;

/**
 * How many top-placed campaigns of one type (CPA, CPE, CPI or CPS) the recommend tab shows.
 */
public class BestAdsConfig implements Serializable {

    String name;
    int exposureCount;

    public String getName() {
        return name;
    }

    public int getExposureCount() {
        return exposureCount;
    }
}
